/*
 * Uploads one local file to the switch's flash by running the sink side of SCP over an SSH exec
 * channel opened with JSch and a password. The steps run in a fixed order: wait for the first
 * acknowledgement, send the file header, wait again, stream the bytes, send a zero byte, and wait
 * for the final acknowledgement. An input check or connect failure returns its own status, and any
 * later failure returns the write status. The channel and session are closed in finally, whatever
 * the result.
 */
package com.cisco.lighting.manager;

import android.text.TextUtils;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.IProgressCallback;
import com.cisco.lighting.controller.model.MessageStatus;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a local file to the switch's flash over SCP (the sink side runs on the switch as
 * "scp -t flash:<name>").
 */
public class SCPUtility {

    private static final String TAG = "SCPUtility";
    private static final int SSH_PORT = 22;
    private static final int CONNECT_TIMEOUT = 30000;
    private static final String DESTINATION_PREFIX = "flash:";

    /**
     * Uploads localPath to flash:<file name> on hostIp. The callback, when given, first gets the
     * file size through onTotalLimit and then the bytes sent so far through onProgressUpdate.
     *
     * @return STATUS_OK, or the STATUS_SCP_* value of the step that failed.
     */
    public static MessageStatus sendFileViaSCP(String hostIp, String localPath, String user, String password,
                                               IProgressCallback callback) {
        if (TextUtils.isEmpty(hostIp)) {
            return MessageStatus.STATUS_SCP_INVALID_DESTINATION_IP;
        }
        // isFile is false for directories and missing paths, so file.length() below is a real
        // size.
        if (TextUtils.isEmpty(localPath) || !new File(localPath).isFile()) {
            return MessageStatus.STATUS_SCP_INVALID_FILE;
        }
        File file = new File(localPath);

        Session session;
        try {
            session = new JSch().getSession(user, hostIp, SSH_PORT);
            session.setPassword(password);
            session.setConfig("StrictHostKeyChecking", "no");
            // A connect failure returns before the try below, so its finally never disconnects a
            // session that did not connect.
            session.connect(CONNECT_TIMEOUT);
        } catch (JSchException e) {
            Config.error(TAG, "SSH session connect failed", e);
            return MessageStatus.STATUS_SCP_SSH_SESSION_CONNECT_FAILED;
        }

        ChannelExec channel = null;
        FileInputStream fis = null;
        try {
            channel = (ChannelExec) session.openChannel("exec");
            channel.setCommand("scp -t " + DESTINATION_PREFIX + file.getName());
            OutputStream out = channel.getOutputStream();
            InputStream in = channel.getInputStream();
            channel.connect(CONNECT_TIMEOUT);
            // The remote scp sends a zero byte once it is ready to receive. Writing the header
            // before that ack would break the exchange.
            checkAck(in);

            long fileSize = file.length();
            // The header is the mode, the size and the bare name. For example, a 1500-byte file
            // image.bin sends "C0644 1500 image.bin\n".
            out.write(("C0644 " + fileSize + " " + file.getName() + "\n").getBytes());
            out.flush();
            checkAck(in);

            if (callback != null) {
                callback.onTotalLimit(fileSize);
            }
            fis = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            long sent = 0;
            int len;
            // Progress is cumulative. With the 8192-byte buffer, a 20000-byte file reports 8192,
            // 16384, then 20000.
            while ((len = fis.read(buffer)) > 0) {
                out.write(buffer, 0, len);
                sent += len;
                if (callback != null) {
                    callback.onProgressUpdate(sent);
                }
            }
            // A single zero byte ends the file data. The last checkAck waits for the switch to
            // confirm it, so STATUS_OK means the sink accepted the whole file.
            out.write(0);
            out.flush();
            checkAck(in);
            return MessageStatus.STATUS_OK;
        } catch (JSchException | IOException e) {
            Config.error(TAG, "SCP write failed", e);
            return MessageStatus.STATUS_SCP_WRITE_REQUEST_FAILED;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Config.error(TAG, "Error while closing file.", e);
                }
            }
            if (channel != null) {
                channel.disconnect();
            }
            // Runs on every path after a successful connect, including the STATUS_OK return.
            session.disconnect();
        }
    }

    /**
     * Reads the sink's answer: 0 is OK; 1 (warning) and 2 (error) are followed by a message line.
     */
    private static void checkAck(InputStream in) throws IOException {
        int b = in.read();
        if (b == 0) {
            return;
        }
        // -1 means the stream ended with no answer. Any other non-zero byte, not only 1 or 2, is
        // treated as an error below.
        if (b == -1) {
            throw new IOException("SCP: no answer from the switch");
        }
        StringBuilder message = new StringBuilder();
        int c;
        // The bytes after the status byte, up to a newline or the end of the stream, become the
        // exception text.
        while ((c = in.read()) != -1 && c != '\n') {
            message.append((char) c);
        }
        throw new IOException("SCP: " + message);
    }
}
