/*
 * Callback that receives a parsed CMS config result.
 */
package app.promo;

public interface CmsListener {
    void onConfigArrive(ConfigResult config);
}
