/*
 * Holds a user record as plain fields and converts it to and from the profile, follow and fan
 * models by copying the same seven fields: id, nickname, avatar, gender, location, birthday and
 * phone. copy2Follow and copy2Fan also turn the integer is_follow flag into a boolean. The
 * ProfileVO conversions carry no follow flag in either direction. copy2ProfileVO can fill an
 * object the caller already holds, so one ProfileVO can be refreshed in place.
 */
package com.briralix.op.hiker.http.collector.model;

import com.briralix.op.hiker.model.Fan;
import com.briralix.op.hiker.model.Follow;
import com.briralix.op.hiker.model.vo.ProfileVO;

public class UserInfo
{

    private long id;

    private String nickname;

    private String avatar;

    private String gender;

    private String location;

    private String birthday;

    private String phone;
    
    /**
     * Follow state stored as an integer. Only the value 1 counts as followed in copy2Follow and
     * copy2Fan, so 0, 2 or -1 all become false.
     */
    private int is_follow;

    /**
     * Writes into the given object and returns that same instance, or allocates a new ProfileVO
     * when given null. is_follow is not copied.
     */
    public ProfileVO copy2ProfileVO(ProfileVO profileVO)
    {
        if (profileVO == null)
        {
            profileVO = new ProfileVO();
        }
        profileVO.setAvatar(avatar);
        profileVO.setBirthday(birthday);
        profileVO.setGender(gender);
        profileVO.setLocation(location);
        profileVO.setNickname(nickname);
        profileVO.setId(id);
        profileVO.setPhone(phone);
        return profileVO;
    }
    
    /**
     * Builds a new Follow on each call. With is_follow 1 the result is marked followed; with any
     * other value it is not.
     */
    public Follow copy2Follow()
    {
        Follow follow = new Follow();
        follow.setAvatar(avatar);
        follow.setBirthday(birthday);
        follow.setGender(gender);
        follow.setLocation(location);
        follow.setNickname(nickname);
        follow.setId(id);
        follow.setPhone(phone);
        follow.setFollowed(is_follow == 1);
        return follow;
    }
    
    /**
     * Uses the same field mapping and follow rule as copy2Follow, but into a new Fan.
     */
    public Fan copy2Fan()
    {
        Fan fan = new Fan();
        fan.setAvatar(avatar);
        fan.setBirthday(birthday);
        fan.setGender(gender);
        fan.setLocation(location);
        fan.setNickname(nickname);
        fan.setId(id);
        fan.setPhone(phone);
        fan.setFollowed(is_follow == 1);
        return fan;
    }

    /**
     * A null argument leaves this object unchanged. is_follow is never touched here, so it keeps
     * whatever value was set before the copy.
     */
    public void copyFromProfileVO(ProfileVO profileVO)
    {
        if (profileVO != null)
        {
            setId(profileVO.getId());
            setNickname(profileVO.getNickname());
            setLocation(profileVO.getLocation());
            setGender(profileVO.getGender());
            setBirthday(profileVO.getBirthday());
            setAvatar(profileVO.getAvatar());
            setPhone(profileVO.getPhone());
        }
    }

    /**
     * @return the id
     */
    public long getId()
    {
        return id;
    }

    /**
     * @param user_id the id to set
     */
    public void setId(long user_id)
    {
        this.id = user_id;
    }

    /**
     * @return the nickname
     */
    public String getNickname()
    {
        return nickname;
    }

    /**
     * @param nickname the nickname to set
     */
    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    /**
     * @return the avatar
     */
    public String getAvatar()
    {
        return avatar;
    }

    /**
     * @param avatar the avatar to set
     */
    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    /**
     * @return the gender
     */
    public String getGender()
    {
        return gender;
    }

    /**
     * @param gender the gender to set
     */
    public void setGender(String gender)
    {
        this.gender = gender;
    }

    /**
     * @return the location
     */
    public String getLocation()
    {
        return location;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(String location)
    {
        this.location = location;
    }

    /**
     * @return the birthday
     */
    public String getBirthday()
    {
        return birthday;
    }

    /**
     * @param birthday the birthday to set
     */
    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
    }

    /**
     * @return the phone
     */
    public String getPhone()
    {
        return phone;
    }

    /**
     * @param phone the phone to set
     */
    public void setPhone(String phone)
    {
        this.phone = phone;
    }
    
    

    /**
     * @return the is_follow
     */
    public int getIs_follow()
    {
        return is_follow;
    }

    /**
     * @param is_follow the is_follow to set
     */
    public void setIs_follow(int is_follow)
    {
        this.is_follow = is_follow;
    }

    /**
     * The class extends nothing, so super.toString() is Object's text: the class name, '@' and a
     * hex hash. That text is followed by the fields, with id under the label user_id. is_follow is
     * left out.
     */
    @Override
    public String toString()
    {
        return super.toString() + "user_id=" + id + ";nickname=" + nickname
                + ";avatar=" + avatar + ";gender=" + gender + ";location="
                + location + ";birthday=" + birthday + ";phone=" + phone + ";";
    }

}
