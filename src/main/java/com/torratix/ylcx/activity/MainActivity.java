package com.torratix.ylcx.activity;

/**
 * The main screen that the splash opens and other apps start with startNodeAddrStr and
 * endNodeAddrStr. BaseMapActivity holds all of it.
 */
public class MainActivity extends BaseMapActivity {
}
