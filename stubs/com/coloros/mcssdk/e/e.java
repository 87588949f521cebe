// Stand-in for the OPPO (ColorOS) push SDK "mcssdk" (not served by any registry): only the members
// the app calls, one result entry of a tag/alias command.
package com.coloros.mcssdk.e;

public class e {
    public String content;
}
