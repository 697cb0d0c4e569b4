// Stand-in for the installer: a runner that plays its part and runs one custom code action.
// Usage: java -cp target/classes RunAction ACTION install|uninstall [NAME=VALUE ...]

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Map;

public class RunAction {

    public static void main(String[] args) throws Exception {
        boolean install = args.length >= 2 && args[1].equals("install");
        if (args.length < 2 || !(install || args[1].equals("uninstall"))) {
            System.err.println("Usage: RunAction ACTION install|uninstall [NAME=VALUE ...]");
            System.exit(2);
        }
        InstallerProxy proxy = install ? new InstallerProxy() : new UninstallerProxy();
        for (int i = 2; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq < 1) {
                System.err.println("Not NAME=VALUE: " + args[i]);
                System.exit(2);
            }
            proxy.setVariable(args[i].substring(0, eq), args[i].substring(eq + 1));
        }

        CustomCodeAction action = (CustomCodeAction) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        try {
            if (install) {
                System.out.println(action.getInstallStatusMessage());
                action.install(proxy);
            }
            else {
                System.out.println(action.getUninstallStatusMessage());
                action.uninstall((UninstallerProxy) proxy);
            }
        }
        catch (InstallException e) {
            System.err.println(e);
            System.exit(1);
        }
        for (Map.Entry<String, Object> variable : proxy.getVariables().entrySet())
            System.out.println(variable.getKey() + "=" + variable.getValue());
    }
}
