/*
 * Holds one cable-pair test result built from labelled text values: addParam sends each label to a
 * setter, using getPair and getStatus to turn pair and status text into int codes and splitting
 * the length text into a length and a tolerance. Every field is 0 until it is set, and 0 is
 * neither a pair code nor a status code. deepCopy copies all five fields from another item. PARAMS
 * keeps the labels in one fixed order.
 */
package com.cisco.lighting.controller.model;

import com.cisco.lighting.manager.UtilityManager;

/**
 * Defines TDR parameters attributes and methods.
 */
public class TDRResultItem {

    public static final String INTERFACE = "Interface";
    public static final String SPEED = "Speed";
    public static final String LOCAL_PAIR = "Local pair";
    public static final String REMOTE_PAIR = "Remote pair";
    public static final String PAIR_LENGTH = "Pair length";
    public static final String PAIR_STATUS = "Pair status";

    /**
     * Pair codes run from 100 to 104, and getPair returns PAIR_NONE for any label it does not
     * recognise.
     */
    public static final int PAIR_NONE = 100;
    public static final int PAIR_A = 101;
    public static final int PAIR_B = 102;
    public static final int PAIR_C = 103;
    public static final int PAIR_D = 104;

    /**
     * Status codes run from 105 to 109, so they never share a value with the pair codes.
     */
    public static final int STATUS_NOT_COMPLETED = 105;
    public static final int STATUS_OPEN = 106;
    public static final int STATUS_SHORT = 107;
    public static final int STATUS_MISMATCH = 108;
    public static final int STATUS_NORMAL = 109;

    public static final String PARAM_PAIR_A = "Pair A";
    public static final String PARAM_PAIR_B = "Pair B";
    public static final String PARAM_PAIR_C = "Pair C";
    public static final String PARAM_PAIR_D = "Pair D";

    public static final String PARAM_STATUS_NORMAL = "Normal";
    public static final String PARAM_STATUS_OPEN = "Open";
    public static final String PARAM_STATUS_SHORT = "Short";
    public static final String PARAM_STATUS_MISMATCH = "Impedance Mismatched";
    public static final String PARAM_STATUS_NOT_COMPLETED = "Not Completed";

    /**
     * INTERFACE and SPEED appear here, but addParam has no case for them, so passing those labels
     * leaves the item unchanged.
     */
    public static final String[] PARAMS = new String[]{INTERFACE, SPEED, LOCAL_PAIR, PAIR_LENGTH, REMOTE_PAIR,
                                                        PAIR_STATUS};

    /**
     * remotePair and localPair hold PAIR_* codes, and pairStatus holds a STATUS_* code.
     */
    private int remotePair;
    private int localPair;
    private int pairLength;
    private int pairTolerance;
    private int pairStatus;

    //Deep copies given item
    public void deepCopy(TDRResultItem item)
    {
        // All fields are primitives, so the copy is complete after these assignments. A null item
        // throws NullPointerException.
        this.remotePair = item.remotePair;
        this.localPair = item.localPair;
        this.pairLength = item.pairLength;
        this.pairTolerance = item.pairTolerance;
        this.pairStatus = item.pairStatus;
    }


    public int getRemotePair() {
        return remotePair;
    }

    public void setRemotePair(int remotePair) {
        this.remotePair = remotePair;
    }

    public int getLocalPair() {
        return localPair;
    }

    public void setLocalPair(int localPair) {
        this.localPair = localPair;
    }

    public int getPairLength() {
        return pairLength;
    }

    public void setPairLength(int pairLength) {
        this.pairLength = pairLength;
    }

    public int getPairTolerance() {
        return pairTolerance;
    }

    public void setPairTolerance(int pairTolerance) {
        this.pairTolerance = pairTolerance;
    }

    public int getPairStatus() {
        return pairStatus;
    }

    public void setPairStatus(int pairStatus) {
        this.pairStatus = pairStatus;
    }

    /**
     * Labels are matched exactly and with case, and a label with no case is ignored. Because a
     * String switch on null throws NullPointerException, param must not be null.
     */
    public void addParam(String param, String paramValue) {
        String[] parts;
        switch (param) {
            case LOCAL_PAIR:
                setLocalPair(getPair(paramValue));
                break;
            case PAIR_LENGTH:
                try {
                    // The first token is the length and the third is the tolerance, and the second
                    // is skipped. For example, tokens ["12", "+/-", "4"] set length 12 and
                    // tolerance 4.
                    parts = UtilityManager.split(paramValue, " ");
                    // If the length parses but the tolerance does not, for example when there are
                    // fewer than three tokens, the new length is kept and the tolerance keeps its
                    // old value.
                    setPairLength(Integer.parseInt(parts[0]));
                    setPairTolerance(Integer.parseInt(parts[2]));
                } catch (Exception e) {
                    // malformed length values are ignored
                }
                break;
            case REMOTE_PAIR:
                setRemotePair(getPair(paramValue));
                break;
            case PAIR_STATUS:
                setPairStatus(getStatus(paramValue));
                break;
        }
    }

    /**
     * Only the four exact labels "Pair A" to "Pair D" map to a pair. Any other text, including
     * different case, gives PAIR_NONE, and null throws NullPointerException.
     */
    public static int getPair(String pair) {
        int id = PAIR_NONE;
        switch (pair) {
            case PARAM_PAIR_A:
                id = PAIR_A;
                break;
            case PARAM_PAIR_B:
                id = PAIR_B;
                break;
            case PARAM_PAIR_C:
                id = PAIR_C;
                break;
            case PARAM_PAIR_D:
                id = PAIR_D;
                break;
        }
        return id;
    }

    public static int getStatus(String status) {
        // STATUS_MISMATCH is the default, so both "Impedance Mismatched" and any unrecognised
        // status text map to it.
        int id = STATUS_MISMATCH;
        switch (status) {
            case PARAM_STATUS_NORMAL:
                id = STATUS_NORMAL;
                break;
            case PARAM_STATUS_NOT_COMPLETED:
                id = STATUS_NOT_COMPLETED;
                break;
            case PARAM_STATUS_OPEN:
                id = STATUS_OPEN;
                break;
            case PARAM_STATUS_SHORT:
                id = STATUS_SHORT;
                break;
        }

        return id;

    }

    @Override
    public String toString() {
        return "TDRResultItem{" +
                "remotePair=" + remotePair +
                ", localPair=" + localPair +
                ", pairLength=" + pairLength +
                ", pairTolerance=" + pairTolerance +
                ", pairStatus=" + pairStatus +
                '}';
    }
}
