/*
 * Part of the stand-in for the Gecko engine (XULRunner), which can't be had here: its component
 * manager, service manager and component registrar, one object that JavaXPCOM's Mozilla hands out.
 * Components are made by the factory registered for their class ID; a contract ID names a class
 * ID; a service is made once from its contract ID and kept.
 */
package gecko;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.mozilla.interfaces.nsIComponentManager;
import org.mozilla.interfaces.nsIComponentRegistrar;
import org.mozilla.interfaces.nsIFactory;
import org.mozilla.interfaces.nsIServiceManager;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.xpcom.XPCOMException;

public class Components extends Supports implements nsIComponentManager, nsIServiceManager, nsIComponentRegistrar {
	static final long NS_ERROR_FACTORY_NOT_REGISTERED = 0x80040154L;

	private static Components instance;

	private final Map<String, nsIFactory> factories = new HashMap<>();
	private final Map<String, String> contracts = new HashMap<>();
	private final Map<String, nsISupports> services = new HashMap<>();

	public static synchronized Components get() {
		if (instance == null) instance = new Components();
		return instance;
	}

	private Components() {
		register("f7fa4581-238e-11d5-a73c-ab64fb68f2bc", null, CommandParams::new);
		register("a6cf9124-15b3-11d2-932e-00805f8add32", null, Serializer::new);
		Net.register(this);
		Services.register(this);
	}

	/**
	 * Registers a factory of the engine's own that makes its objects with maker.
	 */
	void register(String cid, String contractID, Supplier<nsISupports> maker) {
		registerFactory(cid, null, contractID, new Factory(maker));
	}

	private static String key(String cid) {
		if (cid == null) throw new XPCOMException(NS_ERROR_FACTORY_NOT_REGISTERED);
		return cid.replace("{", "").replace("}", "").toLowerCase();
	}

	private nsIFactory factory(String cid) {
		nsIFactory factory = factories.get(key(cid));
		if (factory == null) throw new XPCOMException(NS_ERROR_FACTORY_NOT_REGISTERED);
		return factory;
	}

	public nsISupports createInstance(String cid, nsISupports outer, String iid) {
		return factory(cid).createInstance(outer, iid);
	}

	public nsISupports getClassObject(String cid, String iid) {
		return factory(cid).queryInterface(iid);
	}

	public synchronized nsISupports getServiceByContractID(String contractID, String iid) {
		nsISupports service = services.get(contractID);
		if (service == null) {
			service = createInstance(contractIDToCID(contractID), null, iid);
			services.put(contractID, service);
		}
		return service.queryInterface(iid);
	}

	public String contractIDToCID(String contractID) {
		String cid = contracts.get(contractID);
		if (cid == null) throw new XPCOMException(NS_ERROR_FACTORY_NOT_REGISTERED);
		return cid;
	}

	public void unregisterFactory(String cid, nsIFactory factory) {
		factories.remove(key(cid), factory);
	}

	public void registerFactory(String cid, String className, String contractID, nsIFactory factory) {
		factories.put(key(cid), factory);
		if (contractID != null) contracts.put(contractID, key(cid));
	}

	private static class Factory extends Supports implements nsIFactory {
		private final Supplier<nsISupports> maker;

		Factory(Supplier<nsISupports> maker) {
			this.maker = maker;
		}

		public nsISupports createInstance(nsISupports outer, String iid) {
			nsISupports made = maker.get();
			nsISupports result = iid == null ? made : made.queryInterface(iid);
			if (result == null) throw new XPCOMException(NS_ERROR_NO_INTERFACE);
			return result;
		}

		public void lockFactory(boolean lock) {
		}
	}
}
