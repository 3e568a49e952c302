package com.belnevio.drlib;

import android.util.Log;

import java.io.DataInputStream;

/**
 * Reader loop: each packet is a 4-byte header whose first two bytes give the body length in
 * little-endian order.
 */
class NetThread extends Thread
{
    public boolean bRun = false;

    public void run()
    {
    	while(bRun)
    	{
    		byte[] bufHeader = new byte[4];
    		
    		try {
    			// Read Header Packet; readFully waits for all four bytes and throws when the server
    			// has closed the connection
    			new DataInputStream(DrNative.inputStream).readFully(bufHeader);
    			int nSize = DrNative.byteToShort(bufHeader, 0);
    			byte[] bufBody = new byte[nSize];
    			
    			// Read Body Packet, however many segments it arrives in
    			new DataInputStream(DrNative.inputStream).readFully(bufBody);
    			
    			// Header and body are passed on together, so the native side gets nSize+4 bytes
    			// per packet.
    			byte[] buffer = new byte[nSize + 4];
    			System.arraycopy(bufHeader, 0, buffer, 0, 4);
    			System.arraycopy(bufBody, 0, buffer, 4, nSize);
    			
    			DrNative.SocketSetReadData(buffer);
    			
    		} catch (Exception e) {
    			// A closed or reset connection gives no more packets.
    			Log.i(DrNative.TAG, "NetThread stopped: " + e.toString());
    			break;
    		}
    	}
    }
}
