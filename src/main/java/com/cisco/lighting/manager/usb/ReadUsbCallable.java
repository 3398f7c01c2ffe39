/*
 * Drives a login-protected command console over a USB serial link for one request and turns the
 * console text into a Response. call() first wakes the console or sends a change-config command,
 * then reads chunks in a loop. It fails on error text, answers confirmation and setup questions,
 * and uses gotoPrompt to log in and step between modes until the prompt for the request's terminal
 * mode shows. executeRequest() then sends the request's command and collects its output, paging
 * through "--More--", until a prompt returns. Every check reads consoleRead, the text received
 * since the last send, which sendCommandToUsb normally clears, so each check sees only the reply
 * to the latest input.
 */
package com.cisco.lighting.manager.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Response;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.controller.model.UsbAttributes.TerminalMode;
import com.cisco.lighting.request.AbstractRequest;
import com.cisco.lighting.request.RequestCopyImageSwitch;
import com.cisco.lighting.request.RequestType;
import com.cisco.lighting.request.RequestUsbLogout;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * A {@link Callable} that reads the data(i.e. write/send response) from USB.
 */
public class ReadUsbCallable implements Callable<Response> {

    private static final String TAG = ReadUsbCallable.class.getSimpleName();
    private UsbDeviceConnection connection;

    /**
     * Holds one bulk read; a single transfer returns at most 5000 bytes, and longer console output
     * arrives over several loop passes.
     */
    private ByteBuffer readBuffer;

    /**
     * Console text received since the last command was sent; every prompt and error check below
     * inspects only this text.
     */
    private StringBuilder consoleRead;
    private UsbEndpoint usbEndpointIn, usbEndpointOut;

    private AbstractRequest request;

    /**
     * Login password and enable password are chosen in gotoPrompt by whether the last command sent
     * was "en".
     */
    private String username, password, enablePassword;

    /**
     * Stored before the carriage return is appended, so it compares equal to the bare command text
     * such as "en".
     */
    private String lastCommand;

    public ReadUsbCallable(AbstractRequest request, UsbDeviceConnection usbDeviceConnection, UsbEndpoint usbEndpointIn,UsbEndpoint usbEndpointOut, String usernameStr,
            String passwordStr, String enablePasswordStr) {
        this.request = request;
        readBuffer = ByteBuffer.allocate(5000);
        connection = usbDeviceConnection;
        this.usbEndpointIn = usbEndpointIn;
        this.usbEndpointOut = usbEndpointOut;
        username = usernameStr;
        password = passwordStr;
        enablePassword = enablePasswordStr;
        consoleRead = new StringBuilder();

    }
    
    /**
     * Nulling any one of these makes isUsbConnected false, so the read loops in call and
     * executeRequest return a not-connected response on their next pass.
     */
    public void usbDeviceDisconnected(){
    	connection=null;
    	this.usbEndpointIn=null;
    	this.usbEndpointOut=null;
    }
    
    private boolean isUsbConnected(){
    	if(this.connection!=null && this.usbEndpointIn!=null && this.usbEndpointOut!=null){
    		return true;
    	}
    	return false;
    }

    @Override
    public Response call() throws Exception {

        // Change-config requests send their command up front; every other request sends an empty
        // line so the console prints its current prompt.
        if((request.getRequestType() == RequestType.REQUEST_CHANGE_CONFIG) || (request.getRequestType() == RequestType.REQUEST_CHANGE_CONFIG_NO)){
            String command = request.getRequestCommand(NetworkType.NETWORK_USB);
            sendCommandToUsb(command);
        }else{
        	sendCommandToUsb("");
        }
        
        // Counts empty reads and is never reset when data arrives, so the limit applies to the
        // total number of timed-out reads in this call.
        int i = 0;
        
        while (isUsbConnected()) {
            // Blocks for up to 1000 ms; a result of zero or less is treated as no data.
            int readCount = connection.bulkTransfer(usbEndpointIn, readBuffer.array(), readBuffer.array().length, 1000);
            if (readCount > 0) {
                String consoleOutput = new String(Arrays.copyOf(
                        readBuffer.array(), readCount));
                consoleOutput = consoleOutput.replace("\r\n+", "\r\n");

                consoleRead.append(consoleOutput);
                Config.debug("USBREADCALBACK", "" + consoleRead);
                // Checked before any navigation, so a request without a terminal mode fails as
                // soon as the console shows any output.
                if(request.getTerminalMode()==null){
                return new Response<String>(UsbAttributes.ERROR_NO_TERMINAL_CONFIGURED, "No terminal configured for this request");
                }else{
                    // For a logout, reaching the username prompt or the "press return" banner
                    // means the session has ended, which counts as success.
                    if(request instanceof RequestUsbLogout && (isUsernamePrompt()||isSessionExpiredPrompt())){
                        return new Response<String>(UsbAttributes.SUCCESS, "Login success");
                    }
                }

                // These error checks run in this order on every chunk, so an authentication
                // failure is reported ahead of a command error in the same text.
                if (isAuthenticationFailed()) {
                	return new Response<String>(UsbAttributes.ERROR_AUTHENTICATION_FAILED, "Invalid username or password");
                } else {

                    if (isUnknownCommand()) {
                        return new Response<String>(UsbAttributes.ERROR_INVALID_COMMAND, "Invalid command");
                    }else {
                        if(isInvalidInputDetected()){
                            return new Response<String>(UsbAttributes.ERROR_INVALID_COMMAND_PARAMETERS, "Invalid command parameters");
                        }else {
                            if(saveConfigConfirm()){
                                return new Response<String>(UsbAttributes.CHNAGE, "System configuration has been modified");
                            }else {

                                UsbAttributes.TerminalMode promptType = request.getTerminalMode();
                                 boolean commandExecuted = true;

                                // Interface mode needs a port ID, so the request's own validation
                                // runs before any navigation toward that mode.
                                if (promptType == UsbAttributes.TerminalMode.CONFIG_INTERFACE) {
                                    if (!request.validateInput()) {
                                        return new Response<String>(UsbAttributes.ERROR_INVALID_COMMAND_PARAMETERS, "Invalid command parameters for port ID");
                                    }
                                }

                                // Reload confirmations are tested first because they also end in
                                // "[confirm]". The single-letter reply is sent without a carriage
                                // return, and CHANGE_CONFIG_NO requests answer "n".
                                if(isReloadConfirmationRequired()){
                                    if ((request.getRequestType() == RequestType.REQUEST_CHANGE_CONFIG_NO))
                                        sendCommandToUsb("n", false);
                                    else
                                        sendCommandToUsb("y", false);
                                }else if (isConfirmationRequired()) {

                                    if ((request.getRequestType() == RequestType.REQUEST_CHANGE_CONFIG_NO))
                                        sendCommandToUsb("n", false);
                                    else
                                        sendCommandToUsb("y", false);

                                }else if (isInitialConfigPrompt()) {
                                    // Declines the initial configuration dialog so the console
                                    // moves on to a normal prompt.
                                    sendCommandToUsb("no");
                                }else if (autoInstallConfirm()) {
                                    sendCommandToUsb("");
                                }
                                boolean sendCommand = true;

                                // NO_TERMINAL never matches in isPrompt, yet it keeps sendCommand
                                // true, so such requests execute at once without navigation. Every
                                // other mode navigates until its prompt is seen.
                                if (!isPrompt(promptType)) {
                                    if (promptType != UsbAttributes.TerminalMode.NO_TERMINAL) {
                                        sendCommand = false;
                                        // Only a chunk with visible text triggers a navigation
                                        // step, so whitespace-only output does not resend a
                                        // command.
                                        if (null != consoleOutput && !consoleOutput.trim().isEmpty() ) {
                                            gotoPrompt(promptType);
                                            
                                        }
                                    }
                                }
                                // Reached only when the console sits at the wanted prompt or no
                                // terminal mode is needed; the request's command is then run and
                                // its result ends call().
                                if (sendCommand) {
                                    if (!commandExecuted) {
                                        return new Response<String>(UsbAttributes.ERROR_CANNOT_EXECUTE_COMMAND, "Cannot execute command");
                                    }
                                    return executeRequest();

                                }



                            }
                        }
                    }
                }

            }else{
                // Each empty read has already waited up to the 1000 ms transfer timeout, so the
                // total wait is roughly that timeout multiplied by MAX_NO_DATA_RECEIVED_COUNT.
                if (i < UsbAttributes.MAX_NO_DATA_RECEIVED_COUNT) {

                    i++;
                    continue;
                }else {
                    return new Response<String>(UsbAttributes.ERROR_CANNOT_READ_DATA, "Cannot read data from USB");
                }
            }
        }// while
        // Reached only after usbDeviceDisconnected has cleared the connection or an endpoint.
        return new Response<String>(UsbAttributes.ERROR_USB_NOT_CONNECTED, "No USB device connected");
    }

    /**
     * Sends the request's command and accumulates everything the console prints until a prompt, an
     * error or a session-expiry prompt ends the exchange.
     */
    private Response<String> executeRequest() {

        // Keeps the full command output across sends, while consoleRead is cleared on each send
        // and reflects only the latest reply.
        StringBuilder readSerial = new StringBuilder();

        int i = 0;
        String command = request.getRequestCommand(NetworkType.NETWORK_USB);
        sendCommandToUsb(command);
        while (true) {
            readBuffer.clear();
            if(!isUsbConnected()){
            	return new Response<String>(UsbAttributes.ERROR_USB_NOT_CONNECTED, "No USB device connected");
            }

            int readCount = connection.bulkTransfer(usbEndpointIn, readBuffer.array(), readBuffer.array().length, 1000);
            if (readCount > 0) {
                String consoleOutput = new String(Arrays.copyOf(
                        readBuffer.array(), readCount));
                consoleOutput = consoleOutput.replace("\r\n+", "\r\n");

                readSerial.append(consoleOutput);
                consoleRead.append(consoleOutput);
                Config.debug("USBREADCALBACK......", "" + consoleRead);

                // Error text is matched only in output received since the last send, so messages
                // from earlier navigation commands are not picked up here.
                if (isUnknownCommand()) {
                    return new Response<String>(UsbAttributes.ERROR_INVALID_COMMAND, "Invalid command");
                } else {
                    if (isInvalidInputDetected()) {
                        return new Response<String>(UsbAttributes.ERROR_INVALID_COMMAND_PARAMETERS, "Invalid command parameters");
                    } else {
                        if (saveConfigConfirm()) {
                            return new Response<String>(UsbAttributes.CHNAGE, "System configuration has been modified");
                        } else {

                            // A paged listing waits at "--More--". A single space, sent without a
                            // carriage return, requests the next page, and the markers are later
                            // stripped from the collected text.
                            if (isMoreResponse()) {

                                sendCommandToUsb(" ", false);
                                continue;
                            } else {
                                // Leaves interface mode after the command completes, and returns
                                // the output gathered up to this point.
                                if (isConfigInterfacePrompt()) {
                                    sendCommandToUsb("exit");
                                    Config.debug(TAG, "Serial Result: \n" + readSerial.toString().replaceAll("--More--", "").trim());
                                    return new Response<String>(UsbAttributes.SUCCESS, readSerial.toString().replaceAll("--More--", "").trim());
                                } else {

                                    // Checked before the confirmation and session checks, so
                                    // output ending at any known mode prompt returns success
                                    // immediately.
                                    if (isAnyPrompt()) {
                                        Config.debug(TAG, "Serial Result: \n" + readSerial.toString().replaceAll("--More--", "").trim());
                                        return new Response<String>(UsbAttributes.SUCCESS, readSerial.toString().replaceAll("--More--", "").trim());

                                    } else if (isConfirmationRequired()) {
                                        // Confirmations during execution are always accepted,
                                        // unlike in call(), which answers "n" for CHANGE_CONFIG_NO
                                        // requests.
                                        sendCommandToUsb("y");
                                        continue;

                                    } else if (request instanceof RequestCopyImageSwitch) {
                                        // A copy prompt ending in ".tar]?", or output still
                                        // starting with "copy", is answered with a newline that,
                                        // together with the appended carriage return, accepts the
                                        // default. Any other output waits one second, because the
                                        // copy can run long without reaching a prompt.
                                        if (!isFileCopyConfirmationRequired()) {
                                            if (isFileCopyCommandResponse()) {
                                                sendCommandToUsb("\n");
                                                continue;
                                            }
                                        } else {
                                            sendCommandToUsb("\n");
                                            continue;
                                        }
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            System.out.println(e.getMessage());
                                            Thread.currentThread().interrupt();
                                            return new Response<String>(UsbAttributes.ERROR_CANNOT_EXECUTE_COMMAND, "Cannot execute command");
                                        }
                                        continue;

                                    } else if (isUserSessionExpired()) {
                                        // Reaching a login or "press return" prompt ends a logout
                                        // successfully, but for any other request it means the
                                        // session was lost.
                                        if (request instanceof RequestUsbLogout) {
                                            Config.debug(TAG, "Serial Result: \n" + readSerial.toString().replaceAll("--More--", "").trim());
                                            return new Response<String>(UsbAttributes.SUCCESS, readSerial.toString().replaceAll("--More--", "").trim());
                                        } else
                                            return new Response<String>(UsbAttributes.ERROR_USER_SESSION_EXPIRED, "User session expired. Need to re-login");
                                    }else{
                                    	// Partial output that matches nothing is kept, and reading
                                    	// continues until more text arrives.
                                    	continue;
                                    }

                                }
                            }

                        }
                    }
                }

            } else {
                // Unlike the loop in call(), each empty read here also sleeps 10 ms before it
                // counts toward MAX_NO_DATA_RECEIVED_COUNT.
                if (i < UsbAttributes.MAX_NO_DATA_RECEIVED_COUNT) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        System.out.println(e.getMessage());
                        Thread.currentThread().interrupt();
                        return new Response<String>(UsbAttributes.ERROR_CANNOT_EXECUTE_COMMAND, "Cannot execute command");
                    }
                    i++;
                    continue;
                } else {
                    return new Response<String>(UsbAttributes.ERROR_CANNOT_READ_DATA, "Cannot read data from USB");
                }
            }
        }
    }

    // Answers login prompts or steps the console towards the prompt of the requested mode.
    private void gotoPrompt(UsbAttributes.TerminalMode promptType) throws InterruptedException {

        if (isUsernamePrompt()) {
            sendCommandToUsb(username);

        } else if (isPasswordPrompt()) {
            // The password prompt belongs to "en" when the last command sent was "en". In that
            // case the enable password is sent instead of the login password.
            if ("en".equals(lastCommand)) {
                sendCommandToUsb(enablePassword);
            }else {
                sendCommandToUsb(password);
            }
            Thread.sleep(10);


        } else if(isNormalPrompt()){
            // At the normal prompt, any mode that needs privileges is reached through "en" first.
            switch (promptType) {
                case CONFIG:
                case ENABLE:
                case CONFIG_INTERFACE:
                    sendCommandToUsb("en");
                    break;
                default:
                	break;
            }
        } else if (isConfigurePrompt()) {
            // From the configure prompt, "exit" moves toward ENABLE or NORMAL, and entering the
            // port's interface moves toward CONFIG_INTERFACE.
            switch (promptType) {
                case ENABLE:
                case NORMAL:
                    sendCommandToUsb("exit");
                    break;
                case CONFIG_INTERFACE:
                    // For example, with target CONFIG_INTERFACE and a start at the normal prompt,
                    // successive chunks trigger "en", the enable password, "conf t" and then this
                    // interface command, one step per call.
                    sendCommandToUsb("interface " + request.getPortId());
                    break;
                default:
                	break;
            }
        }
        else if (isConfigInterfacePrompt()) {
            switch (promptType) {
                case CONFIG:
                case ENABLE:
                case NORMAL:
                    sendCommandToUsb("exit");
                    break;
                default:
                    break;
            }
        }
        else if (isAnySubConfigPrompt()) {
            // Any other parenthesised config sub-mode is simply exited, one level per call, until
            // a recognised prompt appears.
            sendCommandToUsb("exit");
        }
        else if (isEnablePrompt()) {
            switch (promptType) {
                case CONFIG:
                case CONFIG_INTERFACE:
                    sendCommandToUsb("conf t");
                    break;
                case NORMAL:
                    sendCommandToUsb("exit");
                    break;
                default:
                    break;
            }
        }else if (isSessionExpiredPrompt()) {
            // Pressing return at the "press return to get started" banner makes the console print
            // a login or mode prompt.
            sendCommandToUsb("");
        }else if (isConfirmationRequired()) {
            sendCommandToUsb("y");
        }
    }

    /**
     * Case-insensitive match on the whole buffered text, so the message is found even if more
     * output follows it.
     */
    private boolean isAuthenticationFailed() {
        String error = consoleRead.toString().trim();
        error = error.toLowerCase();
        return error.contains("% authentication failed") || error.contains("% access denied") || error.contains("% bad secrets");
    }

    private boolean isUnknownCommand() {
        String error = consoleRead.toString();
        error = error.toLowerCase();
        return (error.contains("% unknown command"));
    }

    private boolean isInvalidInputDetected() {
        String error = consoleRead.toString();
        error = error.toLowerCase();
        return (error.contains("% invalid input detected") || error.contains("% incomplete command"));
    }

    /**
     * Seeing this message ends the request with the CHNAGE code instead of success, in both call()
     * and executeRequest().
     */
    private boolean saveConfigConfirm() {
        String error = consoleRead.toString();
        error = error.toLowerCase();
        return (error.contains("system configuration has been modified") || error.contains("% configuration has been modified"));
    }

    private boolean autoInstallConfirm() {
        String error = consoleRead.toString();
        error = error.toLowerCase();
        return (error.contains("would you like to terminate autoinstall? [yes]:"));
    }

    /**
     * Matches only when the copy dialog's question is the last text received, after trimming and
     * lowercasing.
     */
    private boolean isFileCopyConfirmationRequired() {
        String prompText = consoleRead.toString().trim();
        prompText = prompText.toLowerCase(Locale.getDefault());
        return prompText.endsWith(".tar]?");
    }

    /**
     * True while the text received since the last send begins with "copy", and is used to keep
     * answering during the copy dialog.
     */
    private boolean isFileCopyCommandResponse() {
        String promptText = consoleRead.toString().trim();
        promptText = promptText.toLowerCase(Locale.getDefault());
        return promptText.startsWith("copy");
    }

    /**
     * Unlike the contains-based error checks, this requires "[confirm]" to be the very end of the
     * buffer, with no trimming, so the console must be waiting for the answer.
     */
    private boolean isConfirmationRequired() {
        String prompText = consoleRead.toString();
        prompText = prompText.toLowerCase();
        return prompText.endsWith("[confirm]");
    }

    /**
     * Example: "Proceed with reload? [confirm]" lowercases to text that contains "reload" and ends
     * in "[confirm]", so it matches here and in isConfirmationRequired.
     */
    private boolean isReloadConfirmationRequired() {
        String prompt = consoleRead.toString();
        prompt = prompt.toLowerCase();
        return (prompt.endsWith("[confirm]") && prompt.contains("reload"));
    }

    /**
     * Maps a terminal mode to its prompt test. NO_TERMINAL and any other unlisted mode return
     * false.
     */
    private boolean isPrompt(TerminalMode promptType) {
        switch (promptType) {
            case CONFIG:
                return isConfigurePrompt();
            case ENABLE:
                return isEnablePrompt();
            case CONFIG_INTERFACE:
                return isConfigInterfacePrompt();
            case NORMAL:
                return isNormalPrompt();
            case BOOT:
                return isBootPrompt();
            default:
            	break;

        }
        return false;

    }

    private boolean sendCommandToUsb(String command) {
        return sendCommandToUsb(command, true);
    }

    /**
     * Returns whether the write was queued. It returns false when the device is disconnected or
     * sending throws, and the exception is logged rather than rethrown.
     */
    private boolean sendCommandToUsb(String command, boolean sendNewLine) {
        try {
            // Replies to a password prompt are not written to the log
            Config.debug("", "===== Send : " + (isPasswordPrompt() ? "****" : command));
            // Recorded even if the device is gone, so gotoPrompt's "en" check reflects the last
            // attempted command.
            lastCommand = command;
            if(sendNewLine){
            	command = command + "\r";
            }
            if(isUsbConnected()){
            	final ByteBuffer mSendBuffer = ByteBuffer.wrap(command.getBytes());
                UsbRequest request = new UsbRequest();
                request.initialize(connection, usbEndpointOut);
                request.setClientData("Send Request");
                // requestWait blocks until a queued request on this connection completes, so the
                // bytes are sent before the request is closed.
                boolean isQueued= request.queue(mSendBuffer, mSendBuffer.capacity());
                if (isQueued) {
                    connection.requestWait();
                }
                request.close();

                // Clearing makes the next checks see only the reply to this command. The buffer is
                // kept when a command containing "en" is sent while a password prompt is still
                // showing.
                if (!isEnablePasswordRequired(command)) {
                    consoleRead.setLength(0);
                }
                Thread.sleep(10);

                return isQueued;
            }
            
        } catch (Exception e) {
            Config.error("", "Error while sending data to USB", e);
        }
        return false;
    }

    /**
     * Requires the enable suffix at the end but rejects it when a ")" directly precedes that
     * suffix, so parenthesised mode prompts are not read as the enable prompt.
     */
    public boolean isEnablePrompt() {
        String prompt = consoleRead.toString().trim();
        boolean enablePrompt;
        enablePrompt = prompt.endsWith(TerminalMode.ENABLE.getPrompt());
        if (enablePrompt) {
            enablePrompt =!prompt.endsWith(")"+TerminalMode.ENABLE.getPrompt());
        }
        return enablePrompt;
    }

    private boolean isNormalPrompt() {
        String prompt = consoleRead.toString().trim();
        return prompt.endsWith(TerminalMode.NORMAL.getPrompt());
    }

    private boolean isBootPrompt() {
        String prompt = consoleRead.toString().trim();
        return prompt.endsWith(TerminalMode.BOOT.getPrompt());
    }

    private boolean isConfigurePrompt() {
        String prompt = consoleRead.toString().trim();
        return prompt.endsWith(TerminalMode.CONFIG.getPrompt());
    }

    /**
     * Lowercases before trimming and matching, so "Username:" and "username:" both match.
     */
    private boolean isUsernamePrompt() {
        String prompt = consoleRead.toString();
        prompt = prompt.toLowerCase().trim();
        return prompt.endsWith("username:");
    }

    private boolean isPasswordPrompt() {
        String prompText = consoleRead.toString();
        prompText = prompText.toLowerCase().trim();
        return prompText.endsWith("password:");
    }

    private boolean isSessionExpiredPrompt() {
        String prompText = consoleRead.toString();
        prompText = prompText.toLowerCase().trim();
        return prompText.endsWith("press return to get started.");
    }

    /**
     * Case-sensitive, unlike the login checks, so only the exact "--More--" marker matches.
     */
    private boolean isMoreResponse() {
        String prompText = consoleRead.toString().trim();
        return prompText.endsWith("--More--");
    }

    private boolean isConfigInterfacePrompt() {
        String prompt = consoleRead.toString().trim();
        return (prompt.endsWith(TerminalMode.CONFIG_INTERFACE.getPrompt()));
    }

    private boolean isInitialConfigPrompt() {
        String prompText = consoleRead.toString();
        prompText = prompText.toLowerCase().trim();
        return prompText.contains("would you like to enter the initial configuration dialog? [yes/no]:");

    }

    /**
     * Example: "Switch(config-line)#" contains "(" and "config-" and ends in ")#", so it matches.
     * "Switch(config)#" has neither "config-" nor "-config" and does not match.
     */
    public boolean isAnySubConfigPrompt() {
        String prompt = consoleRead.toString().trim();
        return prompt.contains("(") && (prompt.contains("config-") || prompt.contains("-config")) && (prompt.endsWith(")#"));

    }

    /**
     * Substring test, so any command containing "en", such as "enable", counts when it is sent at
     * a password prompt.
     */
    private boolean isEnablePasswordRequired(String command) {
        command = command.trim();
        return command.contains("en") && isPasswordPrompt();
    }

    /**
     * Used by executeRequest to decide that the command's output is complete.
     */
    private boolean isAnyPrompt(){
        return isNormalPrompt() || isEnablePrompt() || isConfigurePrompt() || isConfigInterfacePrompt() || isAnySubConfigPrompt();
    }

    /**
     * Any login or start banner means the session is gone; executeRequest treats this as success
     * only for a logout.
     */
    private boolean isUserSessionExpired() {
        return isUsernamePrompt() || isPasswordPrompt() || isSessionExpiredPrompt();
    }

}
