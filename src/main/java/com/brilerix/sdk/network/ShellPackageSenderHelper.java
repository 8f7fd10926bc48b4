/*
 * Builds ShellPackageSender objects from a ShellPackage, giving each one a "cmd_packageId" GUID;
 * both methods return null for a null package.
 */
package com.brilerix.sdk.network;

public class ShellPackageSenderHelper {
	private static final String TAG = "ShellPackageSenderHelper";
	
	public static ShellPackageSender packShellPackageAndResource(ShellPackage sp, ResourceSender resSender) {
		ShellPackageSender sender = null;
		
		if (sp == null) {
			return null;
		} else {
			sender = new ShellPackageSender();
			sender.setShellPackage(sp);
			// A null resSender keeps the sender's own empty ResourceSender.
			if (resSender != null) {
				sender.setResourceSender(resSender);
			}
			sender.setPackageGuid(ShellPackageSender.getPackageGuid(sp.getCmd(), sp.getPackageId()));
		}
		
		return sender;
	}
	
	public static ShellPackageSender createTcpShellPackageSender(ShellPackage sp, ResourceSender resource) {
		ShellPackageSender sender = null;
		
		if (sp == null) {
			return null;
		} else {
			sender = new ShellPackageSender();
			sender.setShellPackage(sp);
			// Unlike packShellPackageAndResource, this stores the argument as given, null
			// included.
			sender.setResourceSender(resource);
			sender.setPackageGuid(ShellPackageSender.getPackageGuid(sp.getCmd(), sp.getPackageId()));
		}
		
		return sender;
	}
}
