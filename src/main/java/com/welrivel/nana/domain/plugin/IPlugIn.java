package com.welrivel.nana.domain.plugin;

import java.util.Set;

/**
 * IPlugIn identifies a plugin.
 */
public interface IPlugIn extends java.io.Serializable {

    /**
     * Return if the plugin can be loaded.
     *
     * @return if the plugin can be loaded.
     */
    public boolean isEnabled();

    /**
     * Return the id of the plugin.
     *
     * @return the id of the plugin.
     */
    public String getId();

    /**
     * Return the description of the plugin.
     *
     * @return the description of the plugin.
     */
    public String getDescription();

    /**
     * Return all handler configurations.
     * @return handler configurations.
     */
    public Set<HandlerConfig> getAllHandlerConfigs();

    /**
     * Return detailed info of this.
     * @return detailed info of this.
     */
    public String toDetailString();
}
