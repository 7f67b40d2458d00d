/*
 * Tells the license library where to find its key store and how to open it. The store is the
 * classpath resource vpu.store beside this class, the certificate alias is publiccert, the store
 * password is built from a fixed array of longs, and no key password is given.
 */
package com.evleren.operatorpanel.server;

import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.util.ObfuscatedString;

import java.io.InputStream;

final class LicenseKeyStoreParam implements KeyStoreParam {
	LicenseKeyStoreParam(@SuppressWarnings("unused") License license) {
		/*
		 * do nothing
		 */
	}
	
	public final InputStream getStream() {
		return getClass().getResourceAsStream("vpu.store");
	}

	public final String getAlias() {
		return "publiccert";
	}

	public final String getStorePwd() {
        return new ObfuscatedString(new long[] {-4638702021042973660l, 7878342555227750788l, 5918127580346063942l}).toString();
	}

	public final String getKeyPwd() {
		return null;
	}
}
