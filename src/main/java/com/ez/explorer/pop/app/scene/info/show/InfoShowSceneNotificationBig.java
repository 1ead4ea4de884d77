/*
 * Notification scene with two extra string fields for images, which the inherited parseJson leaves
 * unset.
 */
package com.ez.explorer.pop.app.scene.info.show;

public class InfoShowSceneNotificationBig extends InfoShowSceneNotification
{
    public String bgImg;
    public String bigImg;
}
