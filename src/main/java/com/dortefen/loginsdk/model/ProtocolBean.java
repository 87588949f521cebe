package com.dortefen.loginsdk.model;

import java.io.Serializable;

/**
 * A user agreement shown on the login pages: its title, and a link or the activity class that
 * shows it.
 */
public class ProtocolBean implements Serializable {
    public String protocolName;
    public String protocolLink;
    public Class<?> protocolPage;
}
