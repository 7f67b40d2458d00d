package com.evleren.operatorpanel.server;

/**
 * Checked exception with an optional message and nothing added to Exception.
 */
public class ServerException2 extends Exception {

    public ServerException2() {
        super();
    }

    public ServerException2(final String s) {
        super(s);
    }

}
