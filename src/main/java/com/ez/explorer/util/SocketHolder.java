/*
 * Keeps one process-wide local socket, opening it lazily and probing a reused one before handing
 * it out.
 */
package com.ez.explorer.util;

import android.net.LocalSocket;

import app.promo.LocalSocketHelper;

import com.ez.fs.impl.local.LocalFileCopier;

import java.io.InputStream;
import java.io.OutputStream;

public final class SocketHolder
{
    private static LocalSocket socket;
    
    /**
     * Synchronized so concurrent callers cannot both open or replace the shared socket.
     */
    public synchronized static LocalSocket getSocket()
    {
        if (null == socket)
        {
            socket = LocalSocketHelper.open();
        } else            
        {
            // 测试一下它可用不
            try
            {
                OutputStream out = socket.getOutputStream();
                InputStream in = socket.getInputStream();
                LocalFileCopier.writeInt(out, 0x50);// 发0x50试试，随便发，如果报错黄了
                LocalFileCopier.readInt(in);
            }catch (Exception e)
            {
                // A failed write or read means the socket is unusable, so it is closed, with close
                // errors ignored, and replaced by a freshly opened one.
                try { socket.close(); } catch (Exception ignored) { }
                socket= LocalSocketHelper.open();
            }
            
            
        }
        return socket;
    }
    
    public static void resetSocket()
    {
        LocalSocket socket_=getSocket();
        
        LocalSocketHelper.reset(socket_);
    }
}
