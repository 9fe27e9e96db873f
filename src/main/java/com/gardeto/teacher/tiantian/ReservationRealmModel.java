package com.gardeto.teacher.tiantian;

import io.realm.RealmObject;

/**
 * A row added for each push that carries extras, flagging that reservations may have changed.
 */
public class ReservationRealmModel extends RealmObject {
    private boolean newUpdate;

    public void setNewUpdate(boolean newUpdate) { this.newUpdate = newUpdate; }
}
