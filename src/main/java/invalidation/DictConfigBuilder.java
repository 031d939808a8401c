/*
 * Keeps four loosely typed fields that its two methods read in different shapes. buildConfig
 * treats values as a list of NER DictConfig objects, mainConfig and stopWordsConfig as single
 * DictConfig objects, and dirty as the nerAsTermDict flag. It fills any missing one with
 * asset-based defaults and keeps them, so repeated calls reuse the same objects.
 * consumeChangedFlags, holding the instance lock, reads values as a long array, mainConfig as a
 * boolean array of last states, and stopWordsConfig as an int array of change codes.
 */
package invalidation;

import com.oplus.dmp.sdk.common.dict.DictConfig;

import java.util.ArrayList;

import android.text.TextUtils;
import params.DictParams;
import dict2.DictSource;
import app.dict.error.DictException;

public final class DictConfigBuilder
{
  public Object stopWordsConfig;
  public Object mainConfig;
  public boolean dirty;
  public Object values;

  public DictConfigBuilder()
  {
    // dirty starts out true, so a builder made with this constructor reports nerAsTermDict as
    // true.
    this.dirty = true;
    this.values = new ArrayList();
  }

  public DictParams buildConfig()
  {
    DictParams localDictParams = new DictParams();
    ArrayList localList = (ArrayList) this.values;
    DictSource localDictSource = DictSource.ASSETS;

    // A non-empty list already in values is used as it is. A null or empty one gets three
    // defaults, festival, location and tags, each read from folder ner/ in assets with caching on.
    if ((localList == null) || (localList.isEmpty()))
    {
      // values can be null here after the check above, so the list is created before anything is
      // added.
      if ((ArrayList) this.values == null) {
        this.values = new ArrayList();
      }
      if (TextUtils.isEmpty("festival")) {
        throw new DictException("mDictName is null", 7);
      }
      // Every default config goes through the same steps: name, file name, folder, type resets,
      // cleared split regex, null digest, assets location, caching.
      DictConfig localDictConfig1 = new DictConfig();
      DictConfig.setDictName2(localDictConfig1, "festival");
      DictConfig.setDictFileName2(localDictConfig1, "festival.txt");
      DictConfig.setDictFileFolderPath2(localDictConfig1, "ner/");
      DictConfig.resetDictType(localDictConfig1);
      DictConfig.resetElemType(localDictConfig1);
      DictConfig.clearSplitRegex(localDictConfig1);
      DictConfig.setDigest2(localDictConfig1, null);
      DictConfig.setFileLocationType(localDictConfig1, localDictSource);
      DictConfig.enableCache(localDictConfig1);
      ((ArrayList) this.values).add(localDictConfig1);
      if (TextUtils.isEmpty("location")) {
        throw new DictException("mDictName is null", 7);
      }
      DictConfig localDictConfig2 = new DictConfig();
      DictConfig.setDictName2(localDictConfig2, "location");
      DictConfig.setDictFileName2(localDictConfig2, "location.txt");
      DictConfig.setDictFileFolderPath2(localDictConfig2, "ner/");
      DictConfig.resetDictType(localDictConfig2);
      DictConfig.resetElemType(localDictConfig2);
      DictConfig.clearSplitRegex(localDictConfig2);
      DictConfig.setDigest2(localDictConfig2, null);
      DictConfig.setFileLocationType(localDictConfig2, localDictSource);
      DictConfig.enableCache(localDictConfig2);
      ((ArrayList) this.values).add(localDictConfig2);
      if (TextUtils.isEmpty("tags")) {
        throw new DictException("mDictName is null", 7);
      }
      DictConfig localDictConfig3 = new DictConfig();
      DictConfig.setDictName2(localDictConfig3, "tags");
      DictConfig.setDictFileName2(localDictConfig3, "tags.txt");
      DictConfig.setDictFileFolderPath2(localDictConfig3, "ner/");
      DictConfig.resetDictType(localDictConfig3);
      DictConfig.resetElemType(localDictConfig3);
      DictConfig.clearSplitRegex(localDictConfig3);
      DictConfig.setDigest2(localDictConfig3, null);
      DictConfig.setFileLocationType(localDictConfig3, localDictSource);
      DictConfig.enableCache(localDictConfig3);
      ((ArrayList) this.values).add(localDictConfig3);
    }
    // The list object itself is stored, so later changes to values also show up in the returned
    // params.
    localDictParams.nerConfigs = ((ArrayList) this.values);
    // The term dictionary default is dict.txt in dict/; it is created only while mainConfig is
    // null and reused afterwards.
    if ((DictConfig) this.mainConfig == null)
    {
      if (TextUtils.isEmpty("dict")) {
        throw new DictException("mDictName is null", 7);
      }
      DictConfig localDictConfig = new DictConfig();
      DictConfig.setDictName2(localDictConfig, "dict");
      DictConfig.setDictFileName2(localDictConfig, "dict.txt");
      DictConfig.setDictFileFolderPath2(localDictConfig, "dict/");
      DictConfig.resetDictType(localDictConfig);
      DictConfig.resetElemType(localDictConfig);
      DictConfig.clearSplitRegex(localDictConfig);
      DictConfig.setDigest2(localDictConfig, null);
      DictConfig.setFileLocationType(localDictConfig, localDictSource);
      DictConfig.enableCache(localDictConfig);
      this.mainConfig = localDictConfig;
    }
    localDictParams.termDictConfig = ((DictConfig)this.mainConfig);
    // The stop-word default is stop_words.txt in dict/ and, like the term dictionary, is built
    // only once.
    if ((DictConfig) this.stopWordsConfig == null)
    {
      if (TextUtils.isEmpty("stop_words")) {
        throw new DictException("mDictName is null", 7);
      }
      DictConfig localDictConfig = new DictConfig();
      DictConfig.setDictName2(localDictConfig, "stop_words");
      DictConfig.setDictFileName2(localDictConfig, "stop_words.txt");
      DictConfig.setDictFileFolderPath2(localDictConfig, "dict/");
      DictConfig.resetDictType(localDictConfig);
      DictConfig.resetElemType(localDictConfig);
      DictConfig.clearSplitRegex(localDictConfig);
      DictConfig.setDigest2(localDictConfig, null);
      DictConfig.setFileLocationType(localDictConfig, localDictSource);
      DictConfig.enableCache(localDictConfig);
      this.stopWordsConfig = localDictConfig;
    }
    localDictParams.stopDictConfig = ((DictConfig)this.stopWordsConfig);
    localDictParams.nerAsTermDict = this.dirty;
    // Stop-word filtering is switched on whatever the fields hold.
    localDictParams.stopFilterEnabled = true;

    return localDictParams;
  }

  public int[] consumeChangedFlags()
  {
    synchronized (this)
    {
      // Returns null unless dirty is set, which means nothing has changed since the last call.
      if (!this.dirty) {
        return null;
      }
      for (int i = 0; i < ((long[])this.values).length; i++)
      {
        boolean bool;
        if (((long[])this.values)[i] > 0L) {
          bool = true;
        } else {
          bool = false;
        }
        if (bool != ((boolean[])this.mainConfig)[i] )
        {
          int k;
          // 1 means the index became positive since the last call, 2 means it stopped being
          // positive, and 0 means no change. For example, values [3, 0] with last states [false,
          // true] give [1, 2].
          if (bool) {
            k = 1;
          } else {
            k = 2;
          }
          ((int[])this.stopWordsConfig)[i] = k;
        }
        else
        {
          ((int[])this.stopWordsConfig)[i] = 0;
        }
        ((boolean[])this.mainConfig)[i] = bool;
      }
      // Clearing dirty makes an immediate second call return null.
      this.dirty = false;
      // A clone is returned so callers cannot change the stored codes.
      return (int[])((int[])this.stopWordsConfig).clone();
    }
  }

  /**
   * Leaves values, mainConfig and stopWordsConfig null and dirty false, so consumeChangedFlags
   * returns null until dirty is set.
   */
  public DictConfigBuilder(int paramInt)
  {
  }
}
