package gecko;

import org.mozilla.interfaces.*;

public class Components implements nsIComponentManager, nsIServiceManager, nsIComponentRegistrar {
	public static Components get() { return null; }
	public nsISupports queryInterface(String iid) { return null; }
	public nsISupports createInstance(String cid, nsISupports outer, String iid) { return null; }
	public nsISupports getClassObject(String cid, String iid) { return null; }
	public nsISupports getServiceByContractID(String c, String iid) { return null; }
	public String contractIDToCID(String c) { return null; }
	public void unregisterFactory(String cid, nsIFactory f) {}
	public void registerFactory(String cid, String n, String c, nsIFactory f) {}
}
