/*
 * Holds a model's id and name as Strings, filled by Gson by field name or built from an id alone.
 */
package com.lanmelix.model;

public class CarModel {
    String ModelId, ModelName;

    /**
     * Sets only the id, leaving the name null.
     */
    public CarModel(String modelId) {
        ModelId = modelId;
    }

    public String getModelId() {
        return ModelId;
    }

    public String getModelName() {
        return ModelName;
    }
}
