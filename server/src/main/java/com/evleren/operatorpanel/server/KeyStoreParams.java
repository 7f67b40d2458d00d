/*
 * Gives the license library its key store: a resource loaded relative to this class's package, the
 * alias of its private key, and the store and key passwords, rebuilt from constant long arrays on
 * each call. getResourceAsStream returns null when the resource is absent.
 */
package com.evleren.operatorpanel.server;

import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.util.ObfuscatedString;

import java.io.InputStream;

final class KeyStoreParams implements KeyStoreParam
{
    public final InputStream getStream() 
    {
        return getClass().getResourceAsStream("rpr.store");
    }

    public final String getAlias() 
    { 
        return "privatekey";
    }
    
    public final String getStorePwd() 
    { 
        return new ObfuscatedString(new long[] {
            -2785315581361973998L, -5874084757497416154L, 5905286031795530664L
        }).toString(); 
    }
    
    public final String getKeyPwd()
    { 
        return new ObfuscatedString(new long[] {
            -7431178997847885940L, 1322264044099225459L, -8141040009216357114L
        }).toString(); 
    }
}
