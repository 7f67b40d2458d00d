/*
 * Supplies the key password that the license library's cipher parameters ask for, rebuilt from a
 * constant long array on every call.
 */
package com.evleren.operatorpanel.server;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.util.ObfuscatedString;

final class CipherParams implements CipherParam
{
    public final String getKeyPwd()
    {
        return new ObfuscatedString(new long[]{
                7103449165205568309L, -4256818298855356841L, 4626565105172980548L
        }).toString();
    }
}
