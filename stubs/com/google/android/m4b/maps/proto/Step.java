// Plain stand-in of an absent map SDK class: a protobuf message that the proto files only name.
package com.google.android.m4b.maps.proto;

public final class Step {
}
