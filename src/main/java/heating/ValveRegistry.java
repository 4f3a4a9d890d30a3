/*
 * Keeps one ValveSelector per ThermostatBrand in a list and builds each one on first request.
 * getController returns the first selector whose brand matches. If none matches, createController
 * picks resource ids for the brand, applies the model's design type and article number, tags the
 * selector with the brand and appends it.
 */
package heating;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.valve.ValveSelector;
import app.valve2.ThermostatBrand;

final class ValveRegistry{
    /**
     * Searched linearly in insertion order; the constructor's selector is always first.
     */
    private List<ValveSelector> controllers;

    ValveRegistry(ValveSelector controller, ThermostatBrand brand){
        this.controllers=new ArrayList<>();
        controller.setBrand(brand);
        this.controllers.add(controller);
    }

    /**
     * The model must be non-null here, because its design type and article number are read.
     */
    private ValveSelector createController(Context context, ThermostatBrand brand, RoomHeatingModel data){
        int id=-1;
        int[] ids={
                -1, -1
        };
        // rsOventrop fills ids and falls through to the default break, which leaves id at -1; each
        // other listed brand sets a single id. Example: rsTa sets id to taId.
        switch(brand){
            case rsOventrop:
                ids=new int[]{
                        ValveHelper.oventropId,
                        ValveHelper.oventropSecondaryId
                    };
            default:
                break;
            case rsTa:
                id=ValveHelper.taId;
                break;
            case rsHattersley:
                id=ValveHelper.hattersleyId;
                break;
            case rsCrane:
                id=ValveHelper.craneId;
                break;
            case rsImi:
                id=ValveHelper.imiId;
                break;
            case rsDanfoss:
                id=ValveHelper.danfossId;
                break;
            case rsHoneywell:
                id=ValveHelper.honeywellId;
                break;
        }
        // An id of -1 selects the array constructor, which Oventrop and unlisted brands use; any
        // other id uses the single-id constructor.
        ValveSelector controller=(id!=-1)?
                new ValveSelector(context, id):
                new ValveSelector(context, ids);
        controller.setAlgorithm(data.getDesignType(), context);
        controller.getActiveGroups().selectByName(data.getArticleNumber());
        return registerController(controller, brand);
    }

    private ValveSelector registerController(ValveSelector controller, ThermostatBrand brand){
        controller.setBrand(brand);
        this.controllers.add(controller);
        return controller;
    }

    ValveSelector getController(Context context, ThermostatBrand brand, RoomHeatingModel data){
        for(ValveSelector c : this.controllers)
            if(c.getBrand()==brand)
                return c;
        return createController(context, brand, data);
    }
}
