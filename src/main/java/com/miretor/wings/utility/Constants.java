package com.miretor.wings.utility;

/**
 * Constants shared by the classes that implement this interface.
 */
public interface Constants {

    /**
     * The default marketplace id: 0 means that no marketplace has been chosen.
     */
    int versionCode = 0;
}
