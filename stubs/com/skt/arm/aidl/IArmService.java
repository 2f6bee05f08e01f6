/*
 * Stand-in for the store's licence service, not the real one: whatever binder it is handed, the
 * licence it answers is always refused.
 */
package com.skt.arm.aidl;

import android.os.IBinder;
import android.os.RemoteException;

public interface IArmService
{
	/** The store's code for a refused licence: the application's licence could not be confirmed. */
	int LICENCE_REFUSED = -268435443;

	/** Returns 1 when the licence of the application aid holds, else an error code. */
	int executeArm(String aid) throws RemoteException;

	abstract class Stub
	{
		public static IArmService asInterface(IBinder binder)
		{
			return aid -> LICENCE_REFUSED;
		}
	}
}
