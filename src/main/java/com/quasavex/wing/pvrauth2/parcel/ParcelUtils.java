package com.quasavex.wing.pvrauth2.parcel;

import android.os.Parcel;

public final class ParcelUtils
{
  // A null string is written as the "@safe-parcel-NULL" marker and read back as null.
  public static String readNullableString(Parcel parcel)
  {
    String val = parcel.readString();
    // A real value equal to the marker also reads back as null.
    return val.equals("@safe-parcel-NULL") ? null : val;
  }

  /**
   * Pair each call with readNullableString at the same position in the parcel.
   */
  public static void writeNullableString(Parcel dest, String sValue)
  {
    if (sValue == null)
    {
      dest.writeString("@safe-parcel-NULL");
    }
    else
    {
      dest.writeString(sValue);
    }
  }
}
