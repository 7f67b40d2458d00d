/*
 * Gives the license library the key password for its cipher, built at each call from a fixed array
 * of longs through the library's string helper; the License argument is not kept.
 */
package com.evleren.operatorpanel.server;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.util.ObfuscatedString;

final class LicenseCipherParam implements CipherParam {

	LicenseCipherParam(@SuppressWarnings("unused") License license){
		/*
		 * do nothing
		 */
	}
	
	public final String getKeyPwd() {
        return new ObfuscatedString(new long[] {7103449165205568309l, -4256818298855356841l, 4626565105172980548l}).toString();
	}
}
