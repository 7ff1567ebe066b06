/*
 * Loads the character catalogue from the bundled players.json and copies playerInfo.json and
 * equipments.json to local storage on first run, or on every run in the internal demo flavor. It
 * then applies the saved available and used flags onto the matching Player objects. Each equipment
 * is attached to its character in a nested map by type, then by level as a string. The mutating
 * methods change the in-memory objects and rewrite the matching local file in full. init must run
 * before the other methods.
 */
package id.mainno.snakeadventure.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.google.gson.Gson;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.interfaces.BaseManager;
import id.mainno.snakeadventure.models.Equipment;
import id.mainno.snakeadventure.models.Player;
import id.mainno.snakeadventure.models.PlayerInfo;

import java.util.HashMap;
import java.util.Map;

public class PlayerManager implements BaseManager {

    private static PlayerManager playerManager;
    /**
     * Keyed by player id; created in init, so it is null until then.
     */
    private Map<String, PlayerInfo> playerInfos;
    public boolean needReloadCharacterAssets = false;

    private Gson json = new Gson();
    private ObjectMap<String, Player> players = new ObjectMap<>();
    private Map<String, Equipment> equipments = new HashMap<>();

    private PlayerManager(){

    }

    public static PlayerManager instance(){
        if(playerManager == null){
            playerManager = new PlayerManager();
        }
        return playerManager;
    }

    @Override
    public void init(Game game) {

        Player[] playersList = json.fromJson(Gdx.files.internal("players.json").readString(), Player[].class);
        for(Player p : playersList)
            players.put(p.getId(), p);


        if(!Gdx.files.local("playerInfo.json").exists() || game.getProductFlavor().equals(Constants.INTERNAL_DEMO_FLAVOR)){
            Gdx.files.internal("playerInfo.json").copyTo(Gdx.files.local("playerInfo.json"));
        }

        playerInfos = new HashMap<>();
            PlayerInfo[] infos = json.fromJson(Gdx.files.local("playerInfo.json").readString(), PlayerInfo[].class);
            for(PlayerInfo info : infos){
                // An info whose id has no Player is still stored, but no Player object is updated.
                if(players.get(info.getId()) != null) {
                    mergePlayerInfo(info, players.get(info.getId()));
                }
                playerInfos.put(info.getId(), info);
            }

        if(!Gdx.files.local("equipments.json").exists() || game.getProductFlavor().equals(Constants.INTERNAL_DEMO_FLAVOR)){
            Gdx.files.internal("equipments.json").copyTo(Gdx.files.local("equipments.json"));
        }

        Equipment[] equipmentArray = json.fromJson(Gdx.files.local("equipments.json").readString(), Equipment[].class);
        // Each equipment's characterId must name a loaded player, or p is null and the next call
        // throws. An equipment of type "hat" and level 2 goes under "hat" then "2", so a later one
        // with the same character, type and level replaces it.
        for(Equipment eq : equipmentArray){
            equipments.put(eq.getId(), eq);

            Player p = players.get(eq.getCharacterId());
            if(p.getEquipments() == null)
                p.setEquipments(new HashMap<String, Map<String, Equipment>>());

            if(p.getEquipments().get(eq.getType()) == null)
                p.getEquipments().put(eq.getType(), new HashMap<String, Equipment>());

            p.getEquipments().get(eq.getType()).put(eq.getLevel()+"", eq);
            if(eq.isUsed()){
                switch (eq.getType()){
                }
            }
        }

    }

    public Array<Player> getPlayers(){
        return players.values().toArray();
    }

    public Player getPlayer(String id){
        return players.get(id);
    }

    /**
     * Returns the first info marked used, in HashMap order; it returns null when none is marked,
     * or when that id has no Player.
     */
    public Player getActivePlayer(){
        for(PlayerInfo info : playerInfos.values()) {
            if (info.isUsed()) {
                return players.get(info.getId());
            }
        }
        return null;
    }

    /**
     * Leaves exactly one player marked used in both collections, or none if the id is not present.
     * Only playerInfo.json is rewritten.
     */
    public void setUsedPlayer(String id){
        for(Player c : players.values()){
            if(c.getId().equals(id)){
                c.setUsed(true);
                continue;
            }
            c.setUsed(false);
        }

        for(PlayerInfo info : playerInfos.values()){
            if(info.getId().equals(id)) info.setUsed(true);
            else info.setUsed(false);
        }

        Gdx.files.local("playerInfo.json").writeString(json.toJson(playerInfos.values().toArray(), PlayerInfo[].class), false);
    }

    public void setPlayerAvailable(String id){
        // The id must name a loaded player, otherwise this throws; newly available players start
        // unused.
        players.get(id).setAvailable(true);
        players.get(id).setUsed(false);
        if (playerInfos.get(id) == null){
            PlayerInfo info = new PlayerInfo();
            info.setId(id);
            info.setAvailable(true);
            info.setUsed(false);
            playerInfos.put(info.getId(), info);
        }else {
            playerInfos.get(id).setAvailable(true);
        }

        Gdx.files.local("playerInfo.json").writeString(json.toJson(playerInfos.values().toArray(), PlayerInfo[].class), false);

    }

    /**
     * Adds or replaces by id and files the equipment in the same type and level slots that init
     * uses, then saves the full list.
     */
    public void unlockEquipment(Equipment equipment){
        equipments.put(equipment.getId(), equipment);

        Player p = players.get(equipment.getCharacterId());
        if(p.getEquipments() == null)
            p.setEquipments(new HashMap<String, Map<String, Equipment>>());

        if(p.getEquipments().get(equipment.getType()) == null)
            p.getEquipments().put(equipment.getType(), new HashMap<String, Equipment>());

        p.getEquipments().get(equipment.getType()).put(equipment.getLevel()+"", equipment);


        Gdx.files.local("equipments.json").writeString(json.toJson(equipments.values().toArray(), Equipment[].class), false);
    }

    public void useEquipment(Equipment equipment){
        // Clears the used flag on every equipment that shares this character and type, then sets
        // it only on the one with the same id.
        for(Equipment e : equipments.values()){
            if(e.getCharacterId().equals(equipment.getCharacterId()) && e.getType().equals(equipment.getType())){
                e.setUsed(false);
                if(e.getId().equals(equipment.getId())) e.setUsed(true);
            }
        }

        // Repeats the same flagging on the player's nested map; this throws if the character has
        // no equipment of this type there.
        for(Equipment e: players.get(equipment.getCharacterId()).getEquipments().get(equipment.getType()).values()){
            e.setUsed(false);
            if(e.getId().equals(equipment.getId())) e.setUsed(true);
        }

        switch (equipment.getType()){
        }

        Gdx.files.local("equipments.json").writeString(json.toJson(equipments.values().toArray(), Equipment[].class), false);
    }

    /**
     * Copies only the available and used flags onto the Player.
     */
    private void mergePlayerInfo(PlayerInfo src, Player dest){
        dest.setAvailable(src.isAvailable());
        dest.setUsed(src.isUsed());

    }

    public void dispose() {
        playerManager = null;
    }
}
