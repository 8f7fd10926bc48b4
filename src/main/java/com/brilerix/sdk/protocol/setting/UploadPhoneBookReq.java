package com.brilerix.sdk.protocol.setting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads contacts as an action flag at tag 0, a count at tag 1 and a PhoneBook list at tag 2.
 * addPhoneBook and clear change count together with the list, while setCount and readFrom set it
 * on its own.
 */
public class UploadPhoneBookReq extends EntityBase {

    public int action = 0;        //0:增量,1:全量
    public int count = 0;
    public List<PhoneBook> phoneBookList = new ArrayList<PhoneBook>();

    public void setAction(int action) {
        this.action = action;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void addPhoneBook(PhoneBook phoneBook)
    {
        this.phoneBookList.add(phoneBook);
        // Counting here keeps count in step with the list: after three addPhoneBook calls on a
        // fresh instance, count is 3 and the list holds 3 entries.
        count++;
    }

    public void clear()
    {
        count = 0;
        this.phoneBookList.clear();
    }

    @Override
    public void writeTo(SafOutputStream oos) {
        oos.write(action, 0);
        oos.write(count, 1);
        oos.write(phoneBookList, 2);
    }

    @Override
    public void readFrom(SafInputStream input) {
        action = input.read(action,0,false);
        count = input.read(count,1,false);
        phoneBookList = input.readList(2,false);
    }
}
