// Stand-in for the switch's SSH server with its SCP server ("ip scp server enable"), on
// 127.0.0.1:22: manager/SCPUtility logs in with a password and runs "scp -t flash:NAME"; the file
// lands in the served StandInSwitch's flash folder as NAME. Passwords are checked by the switch's
// local users (StandInSwitch.login).
package standin.device;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.session.Session;
import org.apache.sshd.scp.common.helpers.DefaultScpFileOpener;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.Path;

class StandInScpServer {

    private final StandInSwitchHost host;
    private SshServer sshd;
    private VirtualFileSystemFactory files;

    StandInScpServer(StandInSwitchHost host) {
        this.host = host;
    }

    void start(File flash) throws IOException {
        files = new VirtualFileSystemFactory(flash.toPath());
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(22);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sshd.setPasswordAuthenticator((user, password, session) -> {
            StandInSwitch sw = host.getSwitch();
            return sw != null && sw.login(user, password);
        });
        sshd.setFileSystemFactory(files);
        sshd.setCommandFactory(new ScpCommandFactory.Builder().withFileOpener(new FlashOpener()).build());
        sshd.start();
    }

    /** Sessions opened from now on see this folder as flash:. */
    void setFlash(File flash) {
        files.setDefaultHomeDir(flash.toPath());
    }

    void close() {
        if (sshd != null) {
            try {
                sshd.stop(true);
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    /** Names on the command line carry the file system: "flash:NAME" is NAME. */
    private static class FlashOpener extends DefaultScpFileOpener {
        @Override
        public Path resolveLocalPath(Session session, FileSystem fileSystem, String commandPath) throws IOException {
            String name = commandPath.regionMatches(true, 0, "flash:", 0, 6) ? commandPath.substring(6) : commandPath;
            return super.resolveLocalPath(session, fileSystem, name);
        }
    }
}
