/*
 * ViewModel that keeps one WorldModel in LiveData so observers see each change; setWorldModel uses
 * setValue, which must be called on the main thread.
 */
package com.jalrofen.together.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class WorldDetailViewModel extends ViewModel {
    private MutableLiveData<WorldModel> mWorldModel;

    public WorldDetailViewModel(){
        mWorldModel = new MutableLiveData<>();
    }

    public MutableLiveData<WorldModel> getWorldModel(){
        return mWorldModel;
    }

    public void setWorldModel(WorldModel option){
        mWorldModel.setValue(option);
    }
}
