/*
 * Callbacks reporting a tap on a guide's phone number or email address.
 */
package pl.quanenex.szczecin.sections.guides;

import pl.quanenex.szczecin.model.Guide;

public interface GuideItemClickListener {

    void onPhoneClicked(Guide guide);

    void onEmailClicked(Guide guide);
}
