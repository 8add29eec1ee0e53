// Stand-in for the Kakao SDK: how the app is approved.
package com.kakao.auth;

public enum ApprovalType {
    INDIVIDUAL, PROJECT
}
