/*
 * Writes info messages under the "TicTacToe" tag, prefixed with the caller's class name when one
 * is given; the static onOrOff flag gates all output.
 */
package com.ralleto.android.TicTacToe.util;

import android.util.Log;

/**
 * 打印调试信息
 */

public class LogUtil
{
static boolean onOrOff = true;
    public static void i( Object oNow , String msg )
    {
	if( onOrOff )
	{
	    if ( null != oNow )
		Log.i("TicTacToe", oNow.getClass().getName() +"-->"+ msg);
	    else
		Log.i("TicTacToe", "-->"+ msg);
	}
    }
}
