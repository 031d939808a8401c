// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.ability;

/**
 * The anti-spam model: a model ability of model type 4. The kit calls start() and
 * asyncCall(query, bundle, callback); the reply Bundle carries boolean "param_antispam_data".
 */
public interface IAndesSpamAbility extends IAndesModelAbility {
}
