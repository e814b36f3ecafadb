package no.dorlelia.model.enums;

/**
 * Whether a service package is available, included in current booking or rejected
 */
public enum ServicePackageStatus {
    Available,
    Included,
    Rejected
}
