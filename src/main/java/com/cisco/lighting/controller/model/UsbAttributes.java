/*
 * Holds constants and helpers for a serial connection over USB: result and error codes, terminal
 * prompt modes, USB control request fields, and the line coding bytes. The baud rate lives in one
 * static field shared by every caller. getBaudBytes builds a seven-byte line coding request from
 * that field and uses 9600 when it is still -1. The stop bit, parity and data bit helpers turn
 * their enums into the byte codes used in that request.
 */
package com.cisco.lighting.controller.model;

/**
 * Defines USB parameters and methods.
 */
public class UsbAttributes {

    public static final String PARSE_MORE = "--More--";
    public static final String INCLUDE_PARAM_ERROR = "|%";

    public static final int MAX_NO_DATA_RECEIVED_COUNT = 11;

    public static final int ERROR_CANNOT_READ_DATA = 923;
    public static final int ERROR_CANNOT_EXECUTE_COMMAND = 927;
    public static final int ERROR_INVALID_COMMAND_PARAMETERS = 928;
    public static final int ERROR_USB_NOT_CONNECTED = 993;
    public static final int ERROR_INVALID_COMMAND = 987;
    public static final int ERROR_NO_TERMINAL_CONFIGURED = 983;
    public static final int ERROR_USER_SESSION_EXPIRED = 967;
    public static final int ERROR_AUTHENTICATION_FAILED = 935;

    public static final int CHNAGE = 201;

    public static final String COMMAND_EXIT = "exit";

    /**
     * CONFIG and CONFIG_INTERFACE prompts both end with ENABLE's "#", so a suffix test on "#"
     * alone matches all three.
     */
    public enum TerminalMode {
        NORMAL(">"), BOOT(":"),
        ENABLE("#"),
        CONFIG("(config)#"),
        CONFIG_INTERFACE("(config-if)#"),
        NO_TERMINAL("");

        private String prompt;

        TerminalMode(String prompt) {
            this.prompt = prompt;
        }

        public String getPrompt() {
            return prompt;
        }
    }

    public static final int SUCCESS = 200;
    public static final int USB_TIMEOUT_INTERVAL = 10;
    public static final int PROLIFIC_VENDOR_ID = 0x067b;
    public static final int PROLIFIC_PRODUCT_ID = 0x2303;
    public static final int SET_LINE_CODING = 0x20;
    public static final int SET_CONTROL_LINE_STATE = 0x22;
    public static final int USB_SETUP_DEVICE_TO_HOST = 0x80;
    public static final int USB_SETUP_HOST_TO_DEVICE = 0x00;
    public static final int USB_SETUP_RECIPIENT_DEVICE = 0x00;
    public static final int USB_SETUP_RECIPIENT_INTERFACE = 0x01;
    public static final int USB_SETUP_RECIPIENT_ENDPOINT = 0x02;
    public static final int USB_SETUP_RECIPIENT_OTHER = 0x03;
    /**
     * The request type sits in bits 5 and 6 of the request type byte: standard is 0x00, class 0x20
     * and vendor 0x40.
     */
    public static final int USB_SETUP_TYPE_STANDARD = (0x00 << 5);
    public static final int USB_SETUP_TYPE_CLASS = (0x01 << 5);
    public static final int USB_SETUP_TYPE_VENDOR = (0x02 << 5);

    /**
     * The settings request type is 0x20 + 0x00 + 0x01 = 0x21, a class request from host to device
     * addressed to an interface. USB_REQUEST_ID works out to 0x01.
     */
    public static final int USB_REQUEST_ID_SETTINGS = USB_SETUP_TYPE_CLASS + USB_SETUP_HOST_TO_DEVICE + USB_SETUP_RECIPIENT_INTERFACE;
    public static final int USB_REQUEST_ID = USB_SETUP_HOST_TO_DEVICE + USB_SETUP_RECIPIENT_INTERFACE;
    /**
     * The device-to-host vendor request type is 0x80 + 0x40 + 0x00 = 0xC0.
     */
    public static final int PL2303_REQTYPE_DEVICE2HOST_VENDOR = USB_SETUP_DEVICE_TO_HOST + USB_SETUP_TYPE_VENDOR + USB_SETUP_RECIPIENT_DEVICE;
    public static final int PL2303_VENDOR_WRITE_REQUEST = 0x01;
    /**
     * -1 means no rate has been chosen. Because the field is static, a change is seen by every
     * later getBaudBytes call.
     */
    private static int _selectedBaudRate = -1;

    public static byte[] getBaudBytes() {
        return getLineEncoding();
    }

    // Builds the line coding request with the baud rate in the first four bytes (little endian)
    private static byte[] getLineEncoding() {
        int baudRate;
        if (_selectedBaudRate == -1) {
            baudRate = 9600;
        } else {
            baudRate = getSelectedBaudRate();
        }
        // The layout is four bytes of rate, then stop bits, parity and data bits, and only the
        // first four bytes are replaced. For example, 9600 = 0x2580 gives 0x80, 0x25, 0x00, 0x00.
        byte[] lineEncodingRequest = new byte[]{(byte) 0x80, 0x25, 0x00, 0x00, 0x00, 0x00, 0x08};
        lineEncodingRequest[0] = (byte) (baudRate & 0xff);
        lineEncodingRequest[1] = (byte) (baudRate >> 8 & 0xff);
        lineEncodingRequest[2] = (byte) (baudRate >> 16 & 0xff);
        lineEncodingRequest[3] = (byte) (baudRate >> 24 & 0xff);
        return lineEncodingRequest;
    }

    public static int getSelectedBaudRate() {
        return _selectedBaudRate;
    }

    /**
     * The value is written directly into the rate bytes, so pass the rate itself, such as 115200.
     * Setting -1 goes back to 9600.
     */
    public static void setSelectedBaudRate(int idx) {
        _selectedBaudRate = idx;
    }

    /**
     * These are the same seven bytes getLineEncoding builds for 9600: one stop bit (0), no parity
     * (0) and 8 data bits.
     */
    public static byte[] defaultSetLine = new byte[]{(byte) 0x80, 0x25, 0x00, 0x00, 0x00,
            0x00, 0x08};

    public static byte getStopBitByte(STOP_BITS stopBits) {
        // Returns 0 for one stop bit and 2 otherwise, so a null argument also gives 2.
        return (byte) ((stopBits == STOP_BITS.STOP_1_BIT) ? 0 : 2);
    }

    /**
     * Returns 0 for none, 1 for odd and 2 otherwise, so both even and null give 2.
     */
    public static byte getParityByte(PARITY stopBits) {
        if (stopBits == PARITY.PARITY_NONE) {
            return 0;
        }
        return (byte) ((stopBits == PARITY.PARITY_ODD) ? 1 : 2);
    }

    public static byte getDataBitByte(DATA_BITS stopBits) {
        // Returns 8 only for DATA_8_BIT; any other value, including null, gives 7.
        return (byte) ((stopBits == DATA_BITS.DATA_8_BIT) ? 8 : 7);
    }

    public enum STOP_BITS {
        STOP_1_BIT,
        STOP_2_BIT
    }

    public enum PARITY {
        PARITY_EVEN,
        PARITY_ODD,
        PARITY_NONE
    }

    public enum DATA_BITS {
        DATA_7_BIT,
        DATA_8_BIT
    }
}
