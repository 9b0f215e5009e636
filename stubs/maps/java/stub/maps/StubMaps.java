package stub.maps;

import android.content.Context;
import android.widget.TextView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IMapViewDelegate;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.zzap;
import com.google.android.gms.maps.internal.zzbz;
import com.google.android.gms.maps.internal.zze;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Play services map, the host app that draws Google maps and that no
 * machine here has. {@link #install()} hands the served play-services-maps library a creator of its
 * own (the library's cached ICreator, {@code zzbz.zzcl}), so that {@code MapView.getMapAsync}
 * delivers a {@code GoogleMap}. That map keeps the markers added and the camera target, and shows
 * them as plain text in the map's view. No tiles, no drawing; only what the app calls.
 */
public final class StubMaps {

    private final TextView mView;
    private final List<MarkerOptions> mMarkers = new ArrayList<>();
    private LatLng mCameraTarget;

    private StubMaps(Context context) {
        mView = new TextView(context);
    }

    /** Puts the stand-in in place of the Google Play services map, as the host app would be. */
    public static void install() throws Exception {
        Field creator = zzbz.class.getDeclaredField("zzcl");
        creator.setAccessible(true);
        final ICameraUpdateFactoryDelegate cameraUpdates = proxy(ICameraUpdateFactoryDelegate.class,
                (name, args) -> "newLatLngZoom".equals(name) ? ObjectWrapper.wrap(args[0]) : null);
        creator.set(null, proxy(zze.class, (name, args) -> {
            if ("zze".equals(name)) {
                return cameraUpdates;
            }
            if ("zzf".equals(name)) {
                // The marker icon factory: the default icon only, so nothing is asked of it.
                return proxy(com.google.android.gms.internal.maps.zze.class, (unused, none) -> null);
            }
            if ("zza".equals(name) && args.length == 2 && !(args[1] instanceof Integer)) {
                return new StubMaps((Context) ObjectWrapper.unwrap((IObjectWrapper) args[0]))
                        .mapViewDelegate();
            }
            return null;
        }));
    }

    private IMapViewDelegate mapViewDelegate() {
        final IGoogleMapDelegate map = proxy(IGoogleMapDelegate.class, (name, args) -> {
            if ("addMarker".equals(name)) {
                mMarkers.add((MarkerOptions) args[0]);
                show();
            } else if ("moveCamera".equals(name)) {
                mCameraTarget = (LatLng) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                show();
            }
            return null;
        });
        return proxy(IMapViewDelegate.class, (name, args) -> {
            if ("getView".equals(name)) {
                return ObjectWrapper.wrap(mView);
            }
            if ("getMapAsync".equals(name)) {
                ((zzap) args[0]).zza(map);
            }
            return null;
        });
    }

    private void show() {
        StringBuilder text = new StringBuilder();
        for (MarkerOptions marker : mMarkers) {
            text.append("Marker: ").append(marker.getTitle()).append(" at ").append(format(marker.getPosition())).append('\n');
        }
        if (mCameraTarget != null) {
            text.append("Camera at ").append(format(mCameraTarget));
        }
        mView.setText(text);
    }

    private static String format(LatLng position) {
        return position.latitude + ", " + position.longitude;
    }

    /** What a stand-in object answers: the method's name and arguments in, its result out. */
    private interface Answer {
        Object answer(String name, Object[] args) throws Exception;
    }

    private static <T> T proxy(Class<T> type, Answer answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (self, method, args) -> answer.answer(method.getName(), args)));
    }
}
