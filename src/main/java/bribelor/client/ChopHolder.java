package bribelor.client;

/**
 * Holds a chop progress and whether that chop hit.
 */
public interface ChopHolder {
    /**
     * Stores the chop progress and whether it hit, to be read back by bribelor$chop and bribelor$hit.
     */
    void bribelor$set(float chop, boolean hit);
    float bribelor$chop();
    boolean bribelor$hit();
}
