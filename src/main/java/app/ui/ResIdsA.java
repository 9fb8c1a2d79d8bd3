package app.ui;

/**
 * Resource id constants referenced by their field names elsewhere.
 */
public abstract class ResIdsA {
    public static int resIdA = 2131034296;
    public static int resIdB = 2131035085;
}
