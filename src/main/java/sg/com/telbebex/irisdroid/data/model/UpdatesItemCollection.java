/*
 * Groups one update entry: a type code, an optional search type, one diversion road, service or
 * stop object, a search value, and lists of diversion and delay bus tables. Each typed constructor
 * fills type and exactly one of the three diversion fields, leaving the other two null, and the
 * two-argument forms leave type_search at 0. The table lists start empty and grow through the add
 * and concat methods, while invisibleChildren stays null until a caller assigns it. All fields are
 * public, so callers may also read and write them directly.
 */
package sg.com.telbebex.irisdroid.data.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import sg.com.telbebex.irisdroid.data.model.diversion.DiversionRoad;
import sg.com.telbebex.irisdroid.data.model.diversion.DiversionService;
import sg.com.telbebex.irisdroid.data.model.diversion.DiversionStop;
import sg.com.telbebex.irisdroid.data.model.iris.UpdateDelayBusTable;
import sg.com.telbebex.irisdroid.data.model.iris.UpdateDiversionBusTable;

public class UpdatesItemCollection
{
    public int id;
    public int type;
    public int type_search;
    public DiversionRoad diversionRoadList;
    public DiversionService diversionServiceList;
    public DiversionStop diversionStopList;
    public String valueSearch;
    public List<UpdateDiversionBusTable> diversionBusTables = new ArrayList<>();
    public List<UpdateDelayBusTable> delayBusTables = new ArrayList<>();
    /**
     * Null by default; toString prints it as null until a list is assigned.
     */
    public List<UpdatesItemCollection> invisibleChildren;

    public UpdatesItemCollection()
    {
    }

    public UpdatesItemCollection(int type, DiversionRoad diversionRoadList)
    {
        this.type = type;
        this.diversionRoadList = diversionRoadList;
    }

    public UpdatesItemCollection(int type, DiversionRoad diversionRoadList, int type_search)
    {
        this.type = type;
        this.type_search = type_search;
        this.diversionRoadList = diversionRoadList;
    }


    public UpdatesItemCollection(int type, DiversionService diversionServiceList)
    {
        this.type = type;
        this.diversionServiceList = diversionServiceList;
    }

    public UpdatesItemCollection(int type, DiversionService diversionServiceList, int type_search)
    {
        this.type = type;
        this.type_search = type_search;
        this.diversionServiceList = diversionServiceList;
    }

    public UpdatesItemCollection(int type, DiversionStop diversionStopList)
    {
        this.type = type;
        this.diversionStopList = diversionStopList;
    }

    public UpdatesItemCollection(int type, DiversionStop diversionStopList, int type_search)
    {
        this.type = type;
        this.type_search = type_search;
        this.diversionStopList = diversionStopList;
    }

    public String getValueSearch()
    {
        return valueSearch;
    }

    public void setValueSearch(String valueSearch)
    {
        this.valueSearch = valueSearch;
    }

    public List<UpdateDiversionBusTable> getDiversionBusTables()
    {
        return diversionBusTables;
    }

    public void addDiversionBusTables(UpdateDiversionBusTable diversionBusTable)
    {
        diversionBusTables.add(diversionBusTable);
    }

    /**
     * Appends every given item after the current ones, keeping their order; passing null throws
     * NullPointerException.
     */
    public void concatDiversionBusTables(List<UpdateDiversionBusTable> diversionBusTables)
    {
        this.diversionBusTables.addAll(diversionBusTables);
    }

    public void addDelayBusTables(UpdateDelayBusTable delayBusTable)
    {
        delayBusTables.add(delayBusTable);
    }

    /**
     * Logs the list at error level before and after appending, so the two entries show what was
     * added.
     */
    public void concatDelayBusTables(List<UpdateDelayBusTable> delayBusTables)
    {
        Log.e("delayBusTables.addAll", this.delayBusTables.toString());
        this.delayBusTables.addAll(delayBusTables);
        Log.e("delayBusTables.addAll", this.delayBusTables.toString());
    }

    @Override
    public String toString()
    {
        // Produces a JSON-like string with id, type, type_search and valueSearch quoted as strings
        // and the three lists inlined through their own toString; the diversion road, service and
        // stop objects are left out.
        return "{" +
                "\"UpdatesItemCollection\":" +
                "{" +
                "\"id\":\"" + id + "\", \"type\":\"" + type + "\", \"type_search\":\"" + type_search + "\", \"valueSearch\":\"" + valueSearch +
                "\", \"invisibleChildren\":" + invisibleChildren + ", \"diversionBusTables\":" + diversionBusTables + ", \"delayBusTables\":" + delayBusTables +
                "}" +
                "}";
    }
}
