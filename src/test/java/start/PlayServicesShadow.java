package start;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.IGmsServiceBroker;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of Google Play services' availability (a Robolectric shadow, registered in
 * robolectric.properties): they are there when the device's package manager holds
 * com.google.android.gms at the version asked or later. Their Google signature, which no package
 * on this host can carry, is not checked. Their sign-in service (bindSignInService) answers the
 * app's Google sign-in client.
 */
@Implements(GooglePlayServicesUtilLight.class)
public class PlayServicesShadow {
    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minVersion) {
        try {
            PackageInfo gms = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return gms.versionCode >= minVersion ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /**
     * Play services' sign-in service, which the device binds for the app's Google sign-in client
     * (action com.google.android.gms.auth.api.signin.service.START): its broker hands the client the
     * service, which answers a sign-out (ISignInService call 102) on the client's callbacks (their
     * call 102) with success.
     */
    static void bindSignInService(Application app) {
        Binder signIn = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code != 102) return super.onTransact(code, data, reply, flags);
                data.enforceInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
                IBinder callbacks = data.readStrongBinder();
                Parcel answer = Parcel.obtain();
                answer.writeInterfaceToken("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks");
                answer.writeInt(1);
                Status.RESULT_SUCCESS.writeToParcel(answer, 0);
                callbacks.transact(102, answer, null, IBinder.FLAG_ONEWAY);
                answer.recycle();
                return true;
            }
        };
        signIn.attachInterface(null, "com.google.android.gms.auth.api.signin.internal.ISignInService");
        IGmsServiceBroker broker = new IGmsServiceBroker.Stub() {
            @Override
            public void getService(IGmsCallbacks callbacks, GetServiceRequest request) throws RemoteException {
                callbacks.onPostInitComplete(ConnectionResult.SUCCESS, signIn, null);
            }
        };
        Intent start = new Intent("com.google.android.gms.auth.api.signin.service.START").setPackage("com.google.android.gms");
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(start, new ComponentName("com.google.android.gms", "SignInService"), broker.asBinder());
    }
}
