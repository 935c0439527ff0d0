/*
 * Wraps a list of map coordinates so a route can travel through a Parcel. The points are written
 * as a typed array and read back into a list.
 */
package app.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.m4b.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;

public class RoutePath implements Parcelable {

  private List<LatLng> points;

  public RoutePath(List<LatLng> points) {
    this.points = points;
  }

  public RoutePath(Parcel in) {
    LatLng[] coords = in.createTypedArray(LatLng.CREATOR);
    // Arrays.asList returns a fixed-size list backed by the array, so after unparceling, add or
    // remove on getPoints() throws UnsupportedOperationException.
    points = Arrays.asList(coords);
  }

  public List<LatLng> getPoints() {
    return points;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Writes the points in list order as a typed array, the same format the Parcel constructor
    // reads back.
    out.writeTypedArray(points.toArray(new LatLng[points.size()]), flags);
  }

  /**
   * Android uses this static field to recreate a RoutePath from a Parcel.
   */
  public static final Creator<RoutePath> CREATOR = new Creator<RoutePath>() {

    @Override
    public RoutePath createFromParcel(Parcel in) {
      return new RoutePath(in);
    }

    @Override
    public RoutePath[] newArray(int size) {
      return new RoutePath[size];
    }
  };
}
