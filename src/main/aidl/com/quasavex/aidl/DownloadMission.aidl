package com.quasavex.aidl;

parcelable DownloadMission;
