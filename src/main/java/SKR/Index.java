/*
 * Numbers the request kinds with plain integer constants, consecutive from 0 to 38 with no gaps
 * and no value used twice.
 */
package SKR;

class Index
{
   /**
    * Each kind is identified only by its number, so any new kind should take 39 or higher to leave
    * every existing code unchanged.
    */
   static final int DeleteVoting=0;
   static final int Send=1;
   static final int EndBlock=2;
   static final int NewIP=3;
   static final int DeleteIP=4;
   static final int Balance=5;
   static final int GetBlock=6;
   static final int BecameNoda=7;
   static final int getHistroy=8;
   static final int getUserOF=9;
   static final int SendTranzh=10;
   static final int EndTranzh=11;
   static final int SendStakan=12;
   static final int RegistrNewWallet=13;
   static final int GetVoting=14;
   static final int SendOUT=15;
   static final int NewVoting=16;
   static final int ReaultOfCheek=17;
   static final int IsServer=18;
   static final int ReaultOfTranzh=19;
   static final int CheckWallet=20;
   static final int AddWallet=21;
   static final int Registr=22;
   static final int Login=23;
   static final int VoteFor=24;
   static final int DisActive=25;
   static final int Active=26;
   static final int getBalanceOUT=27;
   static final int ReagistrNODA=28;
   static final int CreateAccountOUT=29;
   static final int Delete=30;
   static final int AddOutWallet=31;
   static final int getMessages=32;

   /**
    * deleteMessages follows getMessages directly as 33, despite the blank line.
    */
   static final int deleteMessages=33;

   /**
    * NewSUPERIP and DeleteSUPERIP mirror NewIP and DeleteIP at 3 and 4 as an add and remove pair.
    */
   static final int NewSUPERIP=34;
   static final int DeleteSUPERIP=35;
   static final int PASSOUT=36;
   static final int UpDate=37;
   static final int UpDateMeInOS=38;
}
