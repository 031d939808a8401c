package invalidation;

import com.oplus.dmp.sdk.common.dict.DictConfig;

import java.util.ArrayList;

import app.sql.SqlUtils;
import dict.DictParams;
import dict2.DictSource;
import exceptions.DictException;

/**
 * The Object fields change type by use. buildConfig treats them as a DictConfig list and
 * DictConfigs, consumeChangedFlags as long[], boolean[] and int[], so one instance serves only one
 * of the two methods.
 */
public final class DictConfigBuilder
{
  public Object stopWordsConfig;
  public Object mainConfig;
  public boolean dirty;
  public Object values;

  public DictConfigBuilder()
  {
    this.dirty = true;
    this.values = new ArrayList();
  }

  /**
   * Fills defaults only for missing parts: festival, location and tags under ner/ when values is
   * null or empty, and dict and stop_words under dict/ when unset. The defaults are stored back,
   * so later calls reuse the same DictConfig objects.
   */
  public DictParams buildConfig()
  {
    DictParams localDictParams = new DictParams();
    ArrayList localList = (ArrayList) this.values;
    DictSource localDictSource = DictSource.ASSETS;

    if ((localList == null) || (localList.isEmpty()))
    {
      if ((ArrayList) this.values == null) {
        this.values = new ArrayList();
      }
      if (SqlUtils.isEmpty("festival")) {
        throw new DictException("mDictName is null", 7);
      }
      DictConfig localDictConfig1 = new DictConfig();
      DictConfig.c(localDictConfig1, "festival");
      DictConfig.b(localDictConfig1, "festival.txt");
      DictConfig.a(localDictConfig1, "ner/");
      DictConfig.d(localDictConfig1);
      DictConfig.i(localDictConfig1);
      DictConfig.f(localDictConfig1);
      DictConfig.e(localDictConfig1, null);
      DictConfig.g(localDictConfig1, localDictSource);
      DictConfig.h(localDictConfig1);
      ((ArrayList) this.values).add(localDictConfig1);
      if (SqlUtils.isEmpty("location")) {
        throw new DictException("mDictName is null", 7);
      }
      DictConfig localDictConfig2 = new DictConfig();
      DictConfig.c(localDictConfig2, "location");
      DictConfig.b(localDictConfig2, "location.txt");
      DictConfig.a(localDictConfig2, "ner/");
      DictConfig.d(localDictConfig2);
      DictConfig.i(localDictConfig2);
      DictConfig.f(localDictConfig2);
      DictConfig.e(localDictConfig2, null);
      DictConfig.g(localDictConfig2, localDictSource);
      DictConfig.h(localDictConfig2);
      ((ArrayList) this.values).add(localDictConfig2);
      if (SqlUtils.isEmpty("tags")) {
        throw new DictException("mDictName is null", 7);
      }
      DictConfig localDictConfig3 = new DictConfig();
      DictConfig.c(localDictConfig3, "tags");
      DictConfig.b(localDictConfig3, "tags.txt");
      DictConfig.a(localDictConfig3, "ner/");
      DictConfig.d(localDictConfig3);
      DictConfig.i(localDictConfig3);
      DictConfig.f(localDictConfig3);
      DictConfig.e(localDictConfig3, null);
      DictConfig.g(localDictConfig3, localDictSource);
      DictConfig.h(localDictConfig3);
      ((ArrayList) this.values).add(localDictConfig3);
    }
    localDictParams.nerDicts = ((ArrayList) this.values);
    if ((DictConfig) this.mainConfig == null)
    {
      if (SqlUtils.isEmpty("dict")) {
        throw new DictException("mDictName is null", 7);
      }
      DictConfig localDictConfig = new DictConfig();
      DictConfig.c(localDictConfig, "dict");
      DictConfig.b(localDictConfig, "dict.txt");
      DictConfig.a(localDictConfig, "dict/");
      DictConfig.d(localDictConfig);
      DictConfig.i(localDictConfig);
      DictConfig.f(localDictConfig);
      DictConfig.e(localDictConfig, null);
      DictConfig.g(localDictConfig, localDictSource);
      DictConfig.h(localDictConfig);
      this.mainConfig = localDictConfig;
    }
    localDictParams.mainDict = ((DictConfig)this.mainConfig);
    if ((DictConfig) this.stopWordsConfig == null)
    {
      if (SqlUtils.isEmpty("stop_words")) {
        throw new DictException("mDictName is null", 7);
      }
      DictConfig localDictConfig = new DictConfig();
      DictConfig.c(localDictConfig, "stop_words");
      DictConfig.b(localDictConfig, "stop_words.txt");
      DictConfig.a(localDictConfig, "dict/");
      DictConfig.d(localDictConfig);
      DictConfig.i(localDictConfig);
      DictConfig.f(localDictConfig);
      DictConfig.e(localDictConfig, null);
      DictConfig.g(localDictConfig, localDictSource);
      DictConfig.h(localDictConfig);
      this.stopWordsConfig = localDictConfig;
    }
    localDictParams.stopWords = ((DictConfig)this.stopWordsConfig);
    // True on the first build after the no-argument constructor; buildConfig never clears it.
    localDictParams.enabled = this.dirty;
    localDictParams.ready = true;

    return localDictParams;
  }

  /**
   * Returns null unless dirty. Otherwise each index gets 1 when values[i] turned positive, 2 when
   * it stopped being positive, and 0 when unchanged: values {3, 0} with previous {false, true}
   * gives {1, 2}.
   */
  public int[] consumeChangedFlags()
  {
    // Comparing, recording the new states and clearing dirty happen under one lock on this.
    synchronized (this)
    {
      if (!this.dirty) {
        return null;
      }
      // mainConfig and stopWordsConfig must be at least as long as values.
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
      this.dirty = false;
      // A copy, so callers cannot alter the stored codes.
      return (int[])((int[])this.stopWordsConfig).clone();
    }
  }

  /**
   * Leaves every field null and dirty false, so consumeChangedFlags returns null.
   */
  public DictConfigBuilder(int paramInt)
  {
  }
}
