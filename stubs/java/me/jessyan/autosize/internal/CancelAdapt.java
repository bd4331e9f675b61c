// Stand-in for the screen adaptation library (me.jessyan.autosize): marks an activity it leaves unscaled.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
