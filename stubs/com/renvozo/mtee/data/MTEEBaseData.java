// Stand-in for the native effects kernel's base of the data handed to it with a frame.
package com.renvozo.mtee.data;

public class MTEEBaseData {
}
