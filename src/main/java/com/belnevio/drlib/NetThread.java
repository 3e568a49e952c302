package com.belnevio.drlib;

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
    			// Read Header Packet; stop when the server has closed the connection
    			if (DrNative.inputStream.read(bufHeader) < 0)
    				break;
    			int nSize = DrNative.byteToShort(bufHeader, 0);
    			byte[] bufBody = new byte[nSize];
    			
    			// Read Body Packet
    			DrNative.inputStream.read(bufBody);
    			
    			// Header and body are passed on together, so the native side gets nSize+4 bytes
    			// per packet.
    			byte[] buffer = new byte[nSize + 4];
    			System.arraycopy(bufHeader, 0, buffer, 0, 4);
    			System.arraycopy(bufBody, 0, buffer, 4, nSize);
    			
    			DrNative.SocketSetReadData(buffer);
    			
    		} catch (Exception e) {
    			
    		}
    	}
    }
}
