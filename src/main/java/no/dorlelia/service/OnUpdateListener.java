/*
 * Single-method callback interface: onUpdate takes no arguments and returns nothing.
 */
package no.dorlelia.service;

public interface OnUpdateListener
{
    void onUpdate();
}
