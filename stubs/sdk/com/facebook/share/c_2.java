// Stand-in for the Facebook SDK's share result.
package com.facebook.share;

public class c_2 {
    public static class a_2 {
    }
}
