// Stand-in for the maker's video dispatch SDK (chaos, not served): the callback a data source hands to the player processor.
package com.renvozo.chaos.dispatcher;

public interface DispatchCallBack {
}
