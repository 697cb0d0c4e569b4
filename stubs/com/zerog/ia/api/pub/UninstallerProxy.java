// Stand-in for the installer's custom code API: the uninstaller's variables, kept as the installer's are.
package com.zerog.ia.api.pub;

public class UninstallerProxy extends InstallerProxy {
}
