/*
 * ORMLite entity for a selectable entry tied to a user. It holds a policy code, config code,
 * method of payment, type and name, plus up to five optional links to UserReference rows. The
 * constructor sets only the plain fields, and the references are attached afterwards through their
 * setters. compareTo places entries of type "Ferie" after all others and orders the rest by
 * orderNo.
 */
package no.dorlelia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import no.dorlelia.model.enums.MethodOfPayment;

@DatabaseTable
public class Lac implements Comparable<Lac> {
    public static final String COLUMN_USER = "user_id";
    public static final String COLUMN_CUST_REF = "custRef_id";
    public static final String COLUMN_TRAV_CODE = "travCode_id";
    public static final String COLUMN_DEP_CODE = "depCode_id";
    public static final String COLUMN_PRO_CODE = "proCode_id";
    public static final String COLUMN_PRO_SUB_CODE = "proSubCode_id";
    public static final String COLUMN_ORDER = "orderNo";
    public static final String COLUMN_ID = "id";

    /**
     * With id = true this is a caller-supplied primary key, not a generated one, so two Lac
     * objects with the same id map to the same row.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    private int id;

    @DatabaseField(columnName = COLUMN_ORDER)
    private int orderNo;

    @DatabaseField
    private String policyCode;

    @DatabaseField
    private String configCode;

    /**
     * Kept as the raw string, and getMethodOfPayment parses it on every call.
     */
    @DatabaseField
    private String methodOfPayment;

    @DatabaseField
    private String name;

    @DatabaseField
    private String type;

    @DatabaseField(columnName = COLUMN_USER, foreign = true, foreignAutoRefresh = true)
    private User user;

    /**
     * Each reference is stored as the referenced row's id in its own column and loaded in full
     * when the Lac is read. Any of the five may be null.
     */
    @DatabaseField(columnName = COLUMN_CUST_REF, foreign = true, foreignAutoRefresh = true)
    private UserReference CustRef;

    @DatabaseField(columnName = COLUMN_TRAV_CODE, foreign = true, foreignAutoRefresh = true)
    private UserReference TravCode;

    @DatabaseField(columnName = COLUMN_DEP_CODE, foreign = true, foreignAutoRefresh = true)
    private UserReference DepCode;

    @DatabaseField(columnName = COLUMN_PRO_CODE, foreign = true, foreignAutoRefresh = true)
    private UserReference ProCode;

    @DatabaseField(columnName = COLUMN_PRO_SUB_CODE, foreign = true, foreignAutoRefresh = true)
    private UserReference ProSubCode;

    public Lac() {

    }

    public Lac(int id, int order, String policyCode, String configCode, String name, User user, String methodOfPayment, String type) {
        this.id = id;
        this.orderNo = order;
        this.policyCode = policyCode;
        this.configCode = configCode;
        this.name = name;
        this.user = user;
        this.methodOfPayment = methodOfPayment;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPolicyCode() {
        return policyCode;
    }

    public String getConfigCode() {
        return configCode;
    }

    public void setPolicyCode(String policyCode) {
        this.policyCode = policyCode;
    }

    public void setConfigCode(String configCode) {
        this.configCode = configCode;
    }

    public User getUser() {
        return user;
    }

    public void setCustRef(UserReference custRef) {
        this.CustRef = custRef;
    }

    public void setTravCode(UserReference travCode) {
        this.TravCode = travCode;
    }

    public void setDepCode(UserReference depCode) {
        this.DepCode = depCode;
    }

    public void setProCode(UserReference proCode) {
        this.ProCode = proCode;
    }

    public int getOrder() {
        return orderNo;
    }

    public void setProSubCode(UserReference proSubCode) {
        this.ProSubCode = proSubCode;
    }

    public String getType() {
        return type;
    }

    /**
     * The check ignores case, and a null type never counts as "Ferie".
     */
    public boolean isPrivate() {
        return "Ferie".equalsIgnoreCase(type);
    }

    public UserReference getProSubCode() {
        return ProSubCode;
    }

    public UserReference getProCode() {
        return ProCode;
    }

    public UserReference getDepCode() {
        return DepCode;
    }

    public UserReference getTravCode() {
        return TravCode;
    }

    public UserReference getCustRef() {
        return CustRef;
    }

    /**
     * True when at least one of the five references is set. False only when all five are null.
     */
    public boolean hasReference() {
        return CustRef != null ||
                TravCode != null ||
                DepCode != null ||
                ProCode != null ||
                ProSubCode != null;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name as stored, which stays null after the no-argument constructor until setName
     * is called.
     */
    @Override
    public String toString() {
        return name;
    }

    public MethodOfPayment getMethodOfPayment() {
        return MethodOfPayment.parse(methodOfPayment);
    }

    @Override
    public int compareTo(Lac another) {
        // A "Ferie" entry sorts after any other type whatever its orderNo: a non-"Ferie" entry
        // with orderNo 9 still precedes a "Ferie" entry with orderNo 1.
        if ("Ferie".equalsIgnoreCase(this.type) && !"Ferie".equalsIgnoreCase(another.getType())) {
            return 1;
        }
        if (!"Ferie".equalsIgnoreCase(this.type) && "Ferie".equalsIgnoreCase(another.getType())) {
            return -1;
        }
        // Within the same group, order is ascending orderNo: 2 against 5 gives -3, so 2 comes
        // first.
        return this.orderNo - another.getOrder();
    }
}
