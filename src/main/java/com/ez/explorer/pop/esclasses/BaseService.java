package com.ez.explorer.pop.esclasses;

public class BaseService extends android.app.Service {
 public android.os.IBinder onBind(android.content.Intent i) { return null; }
}
