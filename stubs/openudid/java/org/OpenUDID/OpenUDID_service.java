// Stands in for the OpenUDID library's service: declared in the manifest for the action
// org.OpenUDID.GETUDID, which is how the SDK (ParameterBuilder) finds the library present; a
// bound caller gets this device's kept id.
package org.OpenUDID;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public final class OpenUDID_service extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                OpenUDID_manager.sync(OpenUDID_service.this);
                reply.writeString(OpenUDID_manager.getOpenUDID());
                return true;
            }
        };
    }
}
